package com.bratenor.srvr;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests that run the engine, each test in a sandbox of its own as the engine runs
 * in a process of its own: the engine keeps process-wide singletons. The Hessian library is loaded
 * once, outside the sandboxes: it reads its serializer list through every class loader up to the
 * system one, and a sandbox copy of it would meet the system copy of its own classes.
 */
public class EngineProcessTestRunner extends RobolectricTestRunner
{
	public EngineProcessTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// the test's own name among the classes not acquired makes its configuration, and so its
		// sandbox, its own
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.caucho.")
				.doNotAcquireClass(method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}
}
