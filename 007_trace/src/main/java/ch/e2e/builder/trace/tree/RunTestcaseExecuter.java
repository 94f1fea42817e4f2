/*
 * Starts runs of synchronous testcases in two ways. runTestcase hands a TestcaseRunTransaction to
 * the application through a DoTransactionEvent. runTestcaseEmbedded runs a
 * TestcaseNoTraceRunTransaction directly on an executor kept per testcase location. The executors
 * sit in a static map shared by every instance, so embedded runs for one location share one
 * thread. A run submitted while that thread is busy is rejected and reported as a
 * RunTestcaseRejectedEvent.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.execute.TestcaseNoTraceRunTransaction;
import ch.e2e.builder.trace.execute.TestcaseRunListener;
import ch.e2e.builder.trace.execute.TestcaseRunTransaction;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link EventExecuter} for executing a testcase.
 * 
 */
public class RunTestcaseExecuter implements EventExecuter {
	/**
	 * Keyed by testcase location and guarded by synchronizing on the map itself.
	 */
	private static final Map<String, ExecutorService> executorServices = new HashMap<String, ExecutorService>();
	private E2EBuilderModule module;

	public RunTestcaseExecuter(E2EBuilderModule module) {
		this.module = module;
	}

	public synchronized void execute(EventObject event) {
		// Assumes the event is a TestcaseEvent carrying a synchronous testcase; runs are started
		// without listeners.
		AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) ((TestcaseEvent) event)
				.getTestcaseObject();
		runTestcase(testcase, null);
	}

	public void runTestcase(AbstractSynchronousTestcase testcase,
			Collection<? extends TestcaseRunListener> runListeners) {
		EventController.fire(new DoTransactionEvent(this,
				new TestcaseRunTransaction(module, runListeners), testcase));
	}

	public void runTestcaseEmbedded(AbstractSynchronousTestcase testcase,
			Collection<? extends TestcaseRunListener> runListeners) {
		runEmbedded(new TestcaseNoTraceRunTransaction(module, runListeners),
				testcase);
	}

	private void runEmbedded(final TestcaseNoTraceRunTransaction transaction,
			final AbstractSynchronousTestcase testcase) {
		try {
			getExecutorService(testcase).execute(new Runnable() {
				@Override
				public void run() {
					// Prepare, run and result-setting all happen in order on the executor's
					// thread, not on the caller's.
					transaction.prepareTransaction();
					Object result = transaction.doTransaction(testcase);
					transaction.setTransactionResult(result);
				}
			});
		} catch (RejectedExecutionException e) {
			// Reached when the location's single thread is already busy with an embedded run.
			EventController.fire(new RunTestcaseRejectedEvent(testcase, module));
		}
	}

	private ExecutorService getExecutorService(Testcase testcase) {
		String location = testcase.getLocation();
		ExecutorService executorService;
		synchronized (executorServices) {
			executorService = executorServices.get(location);
		}
		// The second lookup under the lock is needed because another thread may have added an
		// executor after the first lookup. For example, two threads both see no executor for
		// location X; the first creates one, and the second finds and reuses it.
		if (executorService == null) {
			synchronized (executorServices) {
				executorService = executorServices.get(location);
				if (executorService == null) {
					// One thread and a SynchronousQueue, which holds no tasks, so a submission
					// succeeds only when the thread is idle; otherwise the executor throws
					// RejectedExecutionException.
					executorService = new ThreadPoolExecutor(1, 1, 0L,
							TimeUnit.MILLISECONDS,
							new SynchronousQueue<Runnable>());
					executorServices.put(location, executorService);
				}
			}
		}
		return executorService;
	}
}
