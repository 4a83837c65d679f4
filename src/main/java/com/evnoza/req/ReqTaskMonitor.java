/*
 * Runs RequestWrap tasks in one of two ways, through a lazily created singleton. Type 1 tasks go
 * to a thread pool and run concurrently. Other tasks go into a list that TaskCheck threads drain
 * one at a time: each task runs on its own thread, and the checker polls isOver until the task
 * finishes before it takes the next one.
 */
package com.evnoza.req;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * 网络请求管理中心
 */
public class ReqTaskMonitor {

	/**
	 * Created on the first getInstance call.
	 */
	private static ReqTaskMonitor monitor;

	//taskType为1时使用的线程池
	private ExecutorService syncTaskQueue;
	
	//taskType非1时使用的轮询队列
	private ArrayList<RequestWrap> taskQueue;

	private volatile boolean ready = true;

	private ReqTaskMonitor() {
		taskQueue = new ArrayList<RequestWrap>();
		// The LinkedBlockingQueue is unbounded, so tasks beyond the two core threads wait in the
		// queue.
		syncTaskQueue = new ThreadPoolExecutor(2, 8, 5, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public static ReqTaskMonitor getInstance() {
		if (monitor == null) {
			monitor = new ReqTaskMonitor();
		}
		return monitor;
	}
	
	/**
	 * 往队列里面加任务
	 * @param req 	发送请求包装类
	 * @param taskType taskType为1时交给线程池执行，非1时加入轮询队列
	 */
	public void addReqTask(RequestWrap req,int taskType) {
		try {
			if(1==taskType) {
				if (syncTaskQueue == null) {
					throw new Exception("have not init ReqTaskMonitor");
				}
				syncTaskQueue.execute(req);
			} else {
				if (taskQueue == null) {
					throw new Exception("have not init ReqTaskMonitor");
				}
				synchronized (taskQueue) {
					taskQueue.add(req);
					// Setting ready back to true lets the new checker loop even after an earlier
					// checker cleared it.
					ready = true;
					// A new polling thread starts for every task added to the list.
					new TaskCheck().start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/***
	 * 从队列里移除任务
	 * 
	 * @param req
	 */
	private void delReqTask(RequestWrap req) {
		try {
			if (taskQueue == null) {
				throw new Exception("request queue is null");
			}
			// Removes only the first entry that is the same object (==); TaskCheck calls this
			// while it holds the taskQueue lock.
			for (Iterator<RequestWrap> iter = taskQueue.iterator(); iter
					.hasNext();) {
				RequestWrap requestWrap = iter.next();
				if (req == requestWrap) {
					iter.remove();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 轮询检查任务队列
	 */
	protected class TaskCheck extends Thread {
		@Override
		public void run() {
			super.run();
			while (ready) {
				RequestWrap tempReq = null;
				// The head is taken under the lock but run outside it, so addReqTask is not
				// blocked while a task executes.
				synchronized (taskQueue) {
					if (taskQueue.size() > 0) {
						tempReq = taskQueue.get(0);
						delReqTask(tempReq);
					}
				}
				if (tempReq != null) {
					new Thread(tempReq).start();
					// Checks every 500 ms; the next queued task is not taken until this one
					// reports that it is over.
					while (!tempReq.isOver()) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					synchronized (taskQueue) {
						// If the list is empty after a task finishes, the checker clears ready and
						// ends.
						if (taskQueue.size() < 1) {
							ready = false;
							return;
						}
					}
				}
				try {
					// When no task was found, the checker waits 300 ms and polls again while ready
					// stays true.
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
