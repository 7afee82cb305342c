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
	 * The pool has this many threads per processor, shared by all callers in the process.
	 */
	private static final int THREADS_PER_PROCESSOR = 3; 
	private static final int Default_Timeout = 3; 
	static{
		int num =Runtime.getRuntime().availableProcessors() *THREADS_PER_PROCESSOR;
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
		String result = "";
		GetHttpCall call = new GetHttpCall(url);
		Future task = executorService.submit(call);  
		long waitTime = Default_Timeout;
		// Any negative value falls back to the default.
		if (seconds<0) {
			waitTime = Default_Timeout;
		} else {
			waitTime = seconds;
		}
		try {
			result = (String) task.get(waitTime, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
	         result = ""; // handle exception in compute
		} catch (ExecutionException ex) {
			 result = ""; // handle exception in compute
		}catch (TimeoutException e) {
			task.cancel(true);
			result = ""; // handle exception in compute
		}
		// Every failure, including a timeout, gives "".
		return result;
	}
	/**
	 * The static pool is never rebuilt after shutdown.
	 */
	public static void close() {
		executorService.shutdown();
	}
	
		
}
