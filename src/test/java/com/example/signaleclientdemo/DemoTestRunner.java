package com.example.signaleclientdemo;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Runs the demo app with its own manifest and resource table (target/demo.ap_) instead of the app's. */
public class DemoTestRunner extends RobolectricTestRunner {

	public DemoTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties p = new Properties();
		try {
			// Looked up in this class's package on the class path; the file must be there, as a
			// missing one gives a null stream.
			InputStream in = DemoTestRunner.class.getResourceAsStream("test_config.properties");
			p.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}
}
