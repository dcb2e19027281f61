/*
 * Loads two BPMN2 process definitions from the classpath into one jBPM runtime, starts the main
 * process, then sends a signal and prints which process instances are still in the session. A
 * singleton runtime manager backs both engine lookups, so the session fetched after the start
 * holds the instance started before it. A listener prints the node name, process name and state
 * around each node trigger.
 */
package com.sample;

import org.kie.api.event.process.ProcessCompletedEvent;
import org.kie.api.event.process.ProcessEventListener;
import org.kie.api.event.process.ProcessNodeLeftEvent;
import org.kie.api.event.process.ProcessNodeTriggeredEvent;
import org.kie.api.event.process.ProcessStartedEvent;
import org.kie.api.event.process.ProcessVariableChangedEvent;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.manager.RuntimeEngine;
import org.kie.api.runtime.manager.RuntimeEnvironment;
import org.kie.api.runtime.manager.RuntimeEnvironmentBuilder;
import org.kie.api.runtime.manager.RuntimeManager;
import org.kie.api.runtime.manager.RuntimeManagerFactory;
import org.kie.api.runtime.process.ProcessInstance;
import org.kie.internal.io.ResourceFactory;
import org.kie.internal.runtime.manager.context.EmptyContext;
import org.kie.internal.runtime.manager.context.ProcessInstanceIdContext;

public class ProcessTest {

	public final static void main(String[] args) {
		try {
			//bpmn2 설정
			RuntimeEnvironment environment = RuntimeEnvironmentBuilder.Factory.get().newEmptyBuilder()
					.addAsset(ResourceFactory.newClassPathResource("process/Exception.bpmn2"), ResourceType.BPMN2)
					.addAsset(ResourceFactory.newClassPathResource("process/Exceptionsubprocess.bpmn2"),
							ResourceType.BPMN2)
					.get();

			// A singleton manager keeps one KieSession for every context, which lets the later
			// signal reach the instance started here.
			RuntimeManager manager = RuntimeManagerFactory.Factory.get().newSingletonRuntimeManager(environment);
			RuntimeEngine runtime = manager.getRuntimeEngine(ProcessInstanceIdContext.get());
			KieSession ksession = runtime.getKieSession();

			//KieSession Event Listener 추가
			ksession.addEventListener(new ProcessEventListener() {

				public void beforeVariableChanged(ProcessVariableChangedEvent event) {
				}

				public void beforeProcessStarted(ProcessStartedEvent event) {
				}

				public void beforeProcessCompleted(ProcessCompletedEvent event) {
				}

				// Runs just before a node executes; the state printed is the numeric code
				// explained by the legend printed before the start.
				public void beforeNodeTriggered(ProcessNodeTriggeredEvent event) {
					System.out.println("====before=====");
					System.out.println("We are entering node: " + event.getNodeInstance().getNodeName());
					System.out
							.println("This node is located in process : " + event.getProcessInstance().getProcessName());
					System.out.println("The process state is : " + event.getProcessInstance().getState());
				}

				public void beforeNodeLeft(ProcessNodeLeftEvent event) {

				}

				public void afterVariableChanged(ProcessVariableChangedEvent event) {

				}

				public void afterProcessStarted(ProcessStartedEvent event) {
				}

				public void afterProcessCompleted(ProcessCompletedEvent event) {

				}

				// Fires only after the node and whatever it triggers synchronously have run, so
				// lines for later nodes can appear between one node's before and after output.
				public void afterNodeTriggered(ProcessNodeTriggeredEvent event) {
					System.out.println("====after=====");
					System.out.println("We have left: " + event.getNodeInstance().getNodeName());
					System.out
							.println("This node is located in process : " + event.getProcessInstance().getProcessName());
					System.out.println("The process state is : " + event.getProcessInstance().getState());
				}

				public void afterNodeLeft(ProcessNodeLeftEvent event) {

				}
			});

			// 1 and 2 are the values of ProcessInstance.STATE_ACTIVE and STATE_COMPLETED.
			System.out.println("1 = ACTIVE, 2 = COMPLETED\n=========================");// 프로세스 상태 출력
			// Executes synchronously until the process completes or reaches a wait state, such as
			// a node waiting for a signal.
			ksession.startProcess("Evaluation.Exception"); // 프로세스 시작
			
			// With the singleton manager this context yields the same engine and session as
			// before.
			runtime = manager.getRuntimeEngine(EmptyContext.get());
			ksession = runtime.getKieSession();
	
			// Without a process instance id, the signal goes to every instance in the session
			// waiting on this type; the payload is null.
			ksession.signalEvent("SubProcess_Exception", null);
			
			System.out.println("===after sending a signal the main process and sub process should both be ended===");
			// Only active instances are listed, so an empty loop means every instance has
			// completed.
			for(ProcessInstance p: ksession.getProcessInstances()) {
				System.out.println("after signal process name:" +p.getProcessName());
				System.out.println("after signal process state:" +p.getState());
			}
			ksession.dispose();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
