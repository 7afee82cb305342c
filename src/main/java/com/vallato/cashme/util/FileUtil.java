/*
 * Groups file helpers that mostly resolve names against the external storage root captured in the
 * constructor. There are also helpers for a directory under DATABASE_PATH and for a private file
 * "a.txt" opened through a Context. Paths are joined by plain string concatenation, so callers
 * must supply the slashes between a directory and a file name. Text readers decode files as GBK.
 */
package com.vallato.cashme.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil { 
  String PACKAGE_NAME = "com.kuukaa.kxeg";  //应用包名 
  //访问私有的既数据库目录 
  public String DATABASE_PATH = "/data/data/" + PACKAGE_NAME +""; 
  private String SDPATH; 
  public String getSDPATH(){ 
   return SDPATH; 
  } 
  public FileUtil(){ 
   //得到当前外部存储设备的目录 
   SDPATH = Environment.getExternalStorageDirectory()+"/"; 
  } 
  /** 
   * 列出SD卡上目录中的文件 
   */ 
  public File[] getPathFiles(String path){ 
   File file = new File(SDPATH + path); 
   // File.listFiles returns null when the path is not a directory or cannot be read.
   return file.listFiles(); 
  } 
  /** 
   * 在SD卡上创建文件 
   *  
   * @throws IOException 
   */ 
  public File createSDFile(String fileName) throws IOException{ 
   File file = new File(SDPATH+fileName); 
   // The result of createNewFile is ignored, so an existing file is returned unchanged. A missing
   // parent directory makes this throw IOException.
   file.createNewFile(); 
   return file; 
  } 
  /** 
   * 删除SD卡上的文件 
   *  
   * @throws IOException 
   */ 
  public boolean deleteSDFile(String fileName) throws IOException{ 
   File file = new File(SDPATH+fileName); 
   // Returns false if the file is missing or is a non-empty directory.
   return file.delete(); 
  } 
  /** 
   * 在SD卡上创建目录 
   *  
   * @param dirName 
   */ 
  public File createSDDir(String dirName) throws IOException{ 
   File dir = new File(SDPATH + dirName); 
   // mkdir creates only the last path level, so the parent must already exist. createSDDirs builds
   // nested levels one at a time.
   if(!dir.isDirectory()) 
       dir.mkdir(); 
   return dir; 
  }  
  public void createSDDirs(String dirNames) throws IOException{ 
   // Empty segments are skipped and each prefix is created in turn. For example, "x//y/" splits to
   // ["x","","y"], then creates "/x" and then "/x/y" under SDPATH.
   String[] names = dirNames.split("/"); 
   String selectPath = ""; 
   for(int i=0;i<names.length;i++) 
   { 
    if(names[i] != null && names[i].length() > 0) 
    { 
     selectPath +="/"+names[i]; 
     createSDDir(selectPath);  
    } 
   } 
  } 
  /** 
   * 判断SD卡上的文件夹是否存在 
   */ 
  public boolean isFileExist(String fileName){ 
   File file = new File(SDPATH + fileName); 
   return file.exists(); 
  } 
  /** 
   * 判断SD卡上的文件夹是否存在 
   */ 
  public boolean isFileExistPath(String fileName){ 
   // Unlike isFileExist, the name is used as given, not resolved against SDPATH.
   File file = new File(fileName); 
   return file.exists(); 
  } 
  /** 
   * 将一个InputStream里面的数据写入到SD卡中 
   */ 
  public File writeToSDFromInput(String path,String fileName,InputStream input){ 
   File file = null; 
   OutputStream output = null; 
   try{ 
    // Only one directory level is created here, and path must end in "/" because it is
    // concatenated directly with fileName.
    createSDDir(path); 
    file = createSDFile(path + fileName); 
    output = new FileOutputStream(file); 
    byte buffer [] = new byte[1024]; 
    int length; 
    while((length=input.read(buffer))!=-1){ 
     output.write(buffer, 0, length); 
    } 
    output.flush(); 
   } 
   catch(Exception e){ 
    e.printStackTrace(); 
   } 
   finally{ 
    try{ 
     // The caller's input stream is closed here as well.
     input.close(); 
     output.close(); 
    } 
    catch(Exception e){ 
     e.printStackTrace(); 
    } 
   } 
   return file; 
  } 
   
 
  public String reader2Str(String path,String filename) throws FileNotFoundException, IOException, UnsupportedEncodingException{  
   StringBuffer sb = new StringBuffer();   
   try {  
    // The file is decoded as GBK. Lines are joined with no separator.
    InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(SDPATH + path+"/"+filename)), "GBK");   
    BufferedReader br = new BufferedReader(isr);  
    String str = null;  
    // Example: a file with lines "ab" and "cd" yields "abcd".
    while((str = br.readLine())!= null){  
     sb.append(str);    
    }  
   } catch (UnsupportedEncodingException e) {  
    throw e;  
   } catch (FileNotFoundException e) {  
    throw e;  
   } catch (IOException e) {  
    throw e;  
   }  
   return sb.toString();  
      } 
  public List reader2List(String path,String filename) throws FileNotFoundException, IOException, UnsupportedEncodingException{  
   List sb = new ArrayList();   
   if(sb!=null && sb.size()>0){
    return sb;
   }else{
    try {  
     InputStreamReader isr = new InputStreamReader(new FileInputStream(new File(SDPATH + path+"/"+filename)), "GBK");   
     BufferedReader br = new BufferedReader(isr);  
     String str = null;  
     while((str = br.readLine())!= null){  
      // Produces one trimmed entry per line of the GBK-decoded file.
      sb.add(str.trim());    
     }  
    } catch (UnsupportedEncodingException e) {  
     throw e;  
    } catch (FileNotFoundException e) {  
     throw e;  
    } catch (IOException e) {  
     throw e;  
    }  
    return sb;   
   }  
      } 
  
  public File createDATADir(String dirName) throws IOException{   
      // Unlike the SD helpers, a separator is inserted between the base path and dirName. Only a
      // missing directory is created.
      File dir = new File(DATABASE_PATH +"/"+ dirName);  
      if(!dir.exists())   
          dir.mkdir();  
      return dir;  
  } 
  public void savetext(Context con)  // con为Activity对象 
  {  
      try  
      {

       // MODE_PRIVATE replaces any existing contents of the app-private "a.txt" with the fixed
       // bytes below. Both exceptions are silently ignored.
       FileOutputStream   fileoutputstream=con.openFileOutput("a.txt", Context.MODE_PRIVATE);
          byte   bytestemp[]   =   "asdf".getBytes();

          fileoutputstream.write(bytestemp);
          fileoutputstream.close();    
      }  
      catch (FileNotFoundException e)  {  }
      catch (IOException e) {  }
      return;  
  }
   
  public void loadtext(Context con)  // con为Activity对象 
  {  
      try  
      {
       
       // Reads the whole of "a.txt" in 1024-byte chunks into an in-memory buffer. A missing file
       // is printed, not thrown.
       FileInputStream inputStream=con.openFileInput("a.txt");
       ByteArrayOutputStream  bytestream  =  new  ByteArrayOutputStream();    
          byte   bytes[]   =   new   byte[1024];
          int   length   =   0;
          while   ((length=inputStream.read(bytes))   !=   -1)
          {
           bytestream.write(bytes,   0,   length);
          }
          bytestream.close();
          inputStream.close();
      }  
      catch (FileNotFoundException e)  { e.printStackTrace(); }
      catch (IOException e) {  }
      return;  
  }
}
