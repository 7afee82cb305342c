/*
 * Fetches a URL's text through HttpDownload.downloadText when run, for example by an executor. A
 * failed download is printed and the call returns whatever res held, which is null on the first
 * run.
 */
package com.vallato.cashme.util;

import java.util.concurrent.Callable;

public class GetHttpCall implements Callable
{
  String res;
  HttpDownload hd;
  private String url;

  public GetHttpCall(String url)
  {
    this.url = url;
  }
  public String call() throws Exception
  {
    // A new HttpDownload is created on each call, so no connection state carries over between
    // runs.
    this.hd = new HttpDownload();
    try {
      this.res = this.hd.downloadText(this.url);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return this.res;
  }
}
