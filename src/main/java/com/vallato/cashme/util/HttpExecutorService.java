package com.vallato.cashme.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpExecutorService {
	private static ExecutorService executorService = null;
	/**
	 * The pool is sized as processors times 3, for example 4 cores give 12 threads shared by all
	 * callers in the process.
	 */
	private static final int POOL_SIZE = 3; 
	private static final int Default_Timeout = 3; 
	static{
		int num =Runtime.getRuntime().availableProcessors() *POOL_SIZE;
		 executorService = Executors.newFixedThreadPool(num);
	}
	public static void getHttpFile(String url,String filepath,String filename) {
		GetHttpFileCall call = new GetHttpFileCall( url, filepath, filename);
		// Waits at most Default_Timeout seconds; on a timeout or a failure the download is
		// cancelled and the caller is not told.
		Future task = executorService.submit(call);  
		try {
			task.get(Default_Timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			task.cancel(true);
		}
	}
	
	
	public static String getHttpText(String url,int seconds) {
		String temp = "";
		GetHttpCall call = new GetHttpCall(url);
		Future task = executorService.submit(call);  
		long waitTime = Default_Timeout;
		// Any negative value falls back to the 3-second default; 0 gives an immediate timeout
		// unless the task has already finished.
		if (seconds<0) {
			waitTime = Default_Timeout;
		} else {
			waitTime = seconds;
		}
		try {
			temp = (String) task.get(waitTime, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
	         temp = ""; // handle exception in compute
		} catch (ExecutionException ex) {
			 temp = ""; // handle exception in compute
		}catch (TimeoutException e) {
			task.cancel(true);
			temp = ""; // handle exception in compute
		}
		// Every failure, including a timeout, gives "", the same value as an empty response body.
		return temp;
	}
	/**
	 * After shutdown the static pool rejects all new submissions for the rest of the process,
	 * because it is never rebuilt.
	 */
	public static void close() {
		executorService.shutdown();
	}
	
		
}
