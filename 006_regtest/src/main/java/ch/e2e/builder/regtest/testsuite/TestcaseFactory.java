package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.gui.SelectTestActionDialog;
import ch.e2e.builder.regtest.gui.TestcasePreferencesDialog;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestResult;
import ch.e2e.test.ResultCompare;
import ch.e2e.test.TestType;
import ch.e2e.test.TypeFactory;
import ch.e2e.test.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generates new test cases and allows to modify its properties (rename)
 * or to select additional test classes to create more tests for one test object.</br>
 * TestcaseFactory is a singleton.
 */
public class TestcaseFactory {
	/**
	 * Created lazily on the first getInstance call and then reused by every later call.
	 */
	private static TestcaseFactory factory;
	private SelectTestActionDialog testActionSelection;
	
	private TestcaseFactory(){}

	/**
	 * Factorymethod.
	 * 
	 * @return The instance of TestcaseFactory.
	 */
	public static TestcaseFactory getInstance(){
		if(factory == null){
			factory = new TestcaseFactory();
		}
		
		return factory;
	}

	/**
	 * Creates and configures the test case depending on the initiated parent and position.</br>
	 * </br>
	 * After target test suite and test type selection, the dialogs to configure
	 * the test appears one by one.
	 * 
	 * @param parent Target test suite.
	 * @param index Position in the test suite. Afterwards, the given index must
	 * be increment for every further added test.
	 * @return Wrapper which contains the configured test and all additionally
	 * provided parameters.
	 */
	public List<TestcaseSettings> createTestcase(	TreeTestSuite parent, int index,
													E2EBuilderModule module) {
		List<TestcaseSettings> result = new ArrayList<TestcaseSettings>();
		// Select test type
		SelectTestActionDialog.TestActionSettings testActionSettings
								= getTestActionSelection(module).selectTestAction(parent, index == 0 && !(parent.getParent() instanceof TestSuiteRoot));
		// When the dialog returns null, nothing is created and an empty list is returned.
		if(testActionSettings != null){
			try {
				// The dialog's suite replaces the argument. It is used both for initializing the
				// tests and for every returned TestcaseSettings.
				parent = testActionSettings.getParent();
				TestType testAction = testActionSettings.getTestType();
				E2ETest[] tests;
				// With createAction
				if(testAction.hasCreateAction()){
					// Select test objects (e.g. SOAPMessages) dialog
					tests = testAction.getCreateAction().create(	E2EBuilder.getInstance().getApplicationFrame());
				}else{
					// Without createAction
					tests = new E2ETest[]{(E2ETest)testAction.newInstance()};
				}
				
				// A create action may return null. The result list then stays empty.
				if(tests != null){
					Testcase[] testcases = initializeTests(tests, testAction, parent);
					// The new test shall be created behind the selected test,
					// except if the selected test is a test suite.
					int resultIndex = index == 0 ? testActionSettings.getIndex() : index;
					// The offset grows only for test cases whose rename is accepted, so rejected
					// ones leave no gaps. If the second of three is rejected, the others get
					// resultIndex and resultIndex + 1.
					int offset = 0;
					for(Testcase testcase : testcases){
						// Set name
						if(	TestcasePreferencesDialog.getInstance(module).rename(testcase, true)){
							TestcaseSettings settings = new TestcaseSettings(parent,
																			resultIndex + offset);
							settings.setTestcase(testcase);
							offset++;
							result.add(settings);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Initials the Testcase object and sets his ResultCompare. The last is
	 * identified by the recommended CompareType, merged with the project
	 * wide E2ETestTypeOptions and the parent test suite options.</br>
	 * E.g. 
	 * <ul>
	 *  <li>All project CompareTypes has an E2ETestTypeOptions file "default"
	 *    in which one can set "ignore white spaces" and so on.
	 *  <li>If a test suite additional sets this option, merged at this point.
	 * </ul>
	 * 
	 * @param tests The E2ETests for which new instances of E2ETestTypes are
	 * to create.
	 * @param testAction The result for E2ETestType for the selected test.
	 * @param parent The selected test suite.
	 * @return The assembled Testcase.
	 */
	private Testcase[] initializeTests(	E2ETest[] tests, TestType testAction, TreeTestSuite parent)
										throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// One Testcase for each E2ETest, in the same order.
		Testcase[] result = new Testcase[tests.length];
		
		for(int i = 0; i < tests.length; i++) {
			// Initialize parent test suite.
			result[i] = new Testcase(testAction.getName(), tests[i], parent);
			// Initialize e2etest.
			E2ETestResult testResult = new E2ETestResult();
			tests[i].setResult(testResult);
			// And ResultCompare.
			if(tests[i].getRecommendedCompareType() != null) {
				TestType compareType = TypeFactory.getInstance().getType(tests[i].getRecommendedCompareType());
				if(compareType != null) {
					// Options are merged before prepareCompareType, so the E2ETest is prepared
					// from the merged compare settings.
					ResultCompare compare = (ResultCompare)compareType.newInstance();
					// Merges with E2ETestOptions.
					Utilities.mergeOptions(parent.getInheritedOptions(compareType, true), compare);
					// If the recommended CompareType is a "prepare type",
					// do the corresponding changes on the E2ETest.
					tests[i].prepareCompareType(compare);
					
					// The result gets exactly one ResultCompare.
					testResult.setResultCompares(Arrays.asList(new ResultCompare[]{compare}), result[i]);
				}
			}
		}
			
		return result;
	}

	/**
	 * Wrapper which contains the configured test and all additionally
	 * provided parameters.
	 *
	 * @see TestableSettings
	 */
	public static class TestcaseSettings extends TestableSettings{
		private Testcase testcase;
		
		public TestcaseSettings(TreeTestSuite parent, int index) {
			super(parent, index);
		}

		/**
		 * Generated test case.
		 */
		public Testcase getTestcase() {
			return testcase;
		}
		/**
		 * @see #getTestcase()
		 */
		public void setTestcase(Testcase testcase) {
			this.testcase = testcase;
		}
	}

	/**
	 * The dialog is built with the module of the first call and reused afterwards, whatever module
	 * is passed later.
	 */
	private SelectTestActionDialog getTestActionSelection(E2EBuilderModule module) {
		if (testActionSelection == null) {
			testActionSelection = new SelectTestActionDialog(module);
		}
		return testActionSelection;
	}
}
