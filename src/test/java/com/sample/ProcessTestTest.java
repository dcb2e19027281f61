/*
 * Runs ProcessTest.main once with standard output captured in a buffer, then checks the text.
 * Before the first End entry, both the subprocess call and the subprocess wait node must show
 * state 1. The output must end with both End nodes left in state 2, followed by the signal
 * message.
 */
package com.sample;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProcessTestTest {

	private static final String SIGNAL_SENT = "===after sending a signal the main process and sub process should both be ended===\n";

	private static String output;

	@BeforeClass
	public static void runMain() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
		System.setOut(new PrintStream(buffer, true));
		try {
			ProcessTest.main(new String[0]);
		} finally {
			// Restoring in finally keeps later output away from the buffer even if main throws.
			System.setOut(out);
		}
		output = buffer.toString();
		System.out.print(output);
	}

	/**
	 * Builds the three-line block printed for each node.
	 */
	private static String node(String prefix, String node, String process, int state) {
		return prefix + node + "\nThis node is located in process : " + process + "\nThe process state is : " + state + "\n";
	}

	@Test
	public void startRunsIntoSubprocessAndWaits() {
		// If no End entry is printed, indexOf gives -1 and substring throws.
		String started = output.substring(0, output.indexOf("We are entering node: End"));
		assertTrue(started.contains(node("We are entering node: ", "Call Subprocess", "Exception", 1)));
		assertTrue(started.contains(node("We are entering node: ", "Wait for SubProcess_Exception", "Exceptionsubprocess", 1)));
	}

	@Test
	public void signalEndsSubprocessThenMainProcess() {
		String ended = node("We have left: ", "End", "Exception", 2) + "====after=====\n" + node("We have left: ", "End", "Exceptionsubprocess", 2);
		assertTrue(output.endsWith(ended + SIGNAL_SENT));
	}
}
