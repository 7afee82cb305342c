/*
 * Wraps one HttpDownload.downloadFile call as a Callable so the download can run through an
 * executor. The Future's value is that method's code.
 */
package com.vallato.cashme.util;

import java.util.concurrent.Callable;

public class GetHttpFileCall implements Callable
{
  HttpDownload hd;
  private String url;
  private String filepath;
  private String filename;

  public GetHttpFileCall(String url, String filepath, String filename)
  {
    this.url = url;
    this.filepath = filepath;
    this.filename = filename;
  }
  /**
   * Returns HttpDownload.downloadFile's result code: 1 already there, 0 written, -1 failed.
   */
  public Integer call() throws Exception
  {
    // Each call makes a new HttpDownload and keeps it in hd.
    this.hd = new HttpDownload();
    return this.hd.downloadFile(this.url, this.filepath, this.filename);
  }
}
