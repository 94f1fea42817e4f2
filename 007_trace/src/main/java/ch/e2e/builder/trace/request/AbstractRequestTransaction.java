/*
 * Base for transactions that send an AbstractRequest and attach the response document to it.
 * doTransaction times performRequest, stores the response on the request, logs and reports the
 * elapsed time, and returns the same request. When the transaction fails, doErrorHandling logs the
 * throwable, passes it to the subclass's showError, then opens an error dialog. Subclasses supply
 * showStatus and showError and may override performRequest, which by default goes through the
 * shared RequestClient.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;

import org.w3c.dom.Document;

public abstract class AbstractRequestTransaction extends E2EBuilderTransaction
{
    

    /**
     * Used for translating the titles of RequestException dialogs.
     */
    private E2EBuilderModule module;
    
    public AbstractRequestTransaction( E2EBuilderModule traceViewer )
    {
        this.module = traceViewer;
    }

    @Override
    public String getDescription() 
    {
        return getClass().getName();
    }
    
    public E2EBuilderModule getModule() 
    {
        return module;
    }
    
    @SuppressWarnings("boxing")
    @Override
    public Object doTransaction( Object transactionData ) throws Throwable
    {
        // The time is measured around performRequest only, so "Done. 120 ms" means the request
        // itself took 120 ms.
        long start = System.currentTimeMillis();
        AbstractRequest request = (AbstractRequest) transactionData;
        Document response = performRequest( request );
        long stop = System.currentTimeMillis(); 
        String msg = "Done. " +  (stop - start) + " ms";
        // The response is put on the request object, and that same object is returned as the
        // transaction result.
        request.setResponse( response );
        Logging.logger.finer( msg );
        showStatus( msg );
        return request;
    }
    
    protected abstract void showStatus( String object );

    protected abstract void showError( Throwable throwable );

    /**
     * A RequestException gets its title and subtitle translated, each with itself as the second
     * argument; any other throwable shows only its message.
     */
    protected void showErrorDialog( Throwable throwable )
    {
        if ( throwable instanceof RequestException ) 
        {
            E2EBuilderInfoDialog.error( 
                module.getTranslation( ( ( RequestException )throwable ).getTitle(), ( ( RequestException )throwable ).getTitle() ),
                module.getTranslation( ( ( RequestException )throwable ).getSubtitle(), ( ( RequestException )throwable ).getSubtitle() ),
                getErrorMessage( throwable ) );
        }
        else
        {
            E2EBuilderInfoDialog.error( getErrorMessage( throwable ) );
        }
    }

    /**
     * Perform the request. This method is called in the {@link #doTransaction(Object)} method.
     *
     * @param request
     * @return the response document
     * @throws Exception 
     */
    protected Document performRequest( AbstractRequest request ) throws Exception
    {
        return RequestClient.getInstance().performRequest( request );
    }

    /**
     * Empty: the result already sits on the request returned by doTransaction.
     */
    @Override
    public void setTransactionResult( Object result )
    {
    }

    @Override
    public boolean doErrorHandling( Throwable throwable )
    {
        // Logged first, then the subclass reacts, then the dialog opens.
        Logging.logger.throwing( getClass().getName(), "doErrorHandling", throwable );
        showError( throwable );
        showErrorDialog( throwable );
        return false;
    }
    
    @Override
    public void prepareTransaction()
    {
    }

    protected String getErrorMessage( Throwable throwable )
    {
        // A NullPointerException may carry no message, so its class name is shown instead.
        if ( throwable instanceof NullPointerException ) return throwable.getClass().getName();
        return throwable.getMessage();
    }
}
