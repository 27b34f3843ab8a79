/*
 * Copies single files between a local directory and an SMB share through jcifs, with one method
 * for each direction. Both stream through a 1024-byte buffer wrapped in buffered streams. They
 * report success as a boolean instead of throwing. Streams are closed in finally, and a failure
 * while closing turns the result to false. The main method is empty.
 */
package com.privario.support.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class SmbUtils {
	public static void main(String[] args){
	}
	/**
	 * 从共享目录读取文件到本地目录
	 * 
	 * @param remoteUrl
	 *            共享目录url,以"/"结尾,示例:192.168.0.100\"\/abc\"\/,abc为共享的根目录
	 * @param localDir
	 *            本地目录
	 * @return 是否读取成功
	 */
	public static boolean get(String remoteUrl, String localDir)
	{
		boolean result = false;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// remoteUrl names the remote file itself, and its last path segment becomes the local
			// file name inside localDir.
			SmbFile remoteFile = new SmbFile(remoteUrl);
			// connect runs before the local file is opened, so if it throws, nothing has been
			// created locally.
			remoteFile.connect();
			if (remoteFile != null)
			{
				String fileName = remoteFile.getName();
				File localFile = new File(localDir + File.separator + fileName);
				in = new BufferedInputStream(new SmbFileInputStream(remoteFile));
				out = new BufferedOutputStream(new FileOutputStream(localFile));
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
				result = true;
			}
		}
		catch (Exception e)
		{
			// Failures are printed and give false; a partly written local file may remain.
			e.printStackTrace();
		}
		finally
		{
			// Closing out flushes the buffered tail. A close failure therefore means the copy may
			// be incomplete, which is why it is reported as false.
			try
			{
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			}
			catch (IOException e)
			{
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 
	 * 将一个本地文件上传到远程文件服务器的共享目录中
	 * 
	 * @param remoteUrl
	 *            共享目录url,以"/"结尾,示例:192.168.0.100\"\/abc\"\/,abc为共享的根目录
	 * @param localFilePath
	 *            本地文件路径 +文件名
	 * @return 是否上传成功
	 */
	public static boolean put(String remoteUrl, String localFilePath)
	{
		boolean result = false;
		OutputStream out = null;
		InputStream in = null;
		try
		{
			File localFile = new File(localFilePath);
			String fileName = localFile.getName();
			// The local file's name is appended to remoteUrl as is, so remoteUrl must end with a
			// separator for the target to land inside the shared directory.
			SmbFile remoteFile = new SmbFile(remoteUrl + fileName);
			in = new BufferedInputStream(new FileInputStream(localFile));
			out = new BufferedOutputStream(new SmbFileOutputStream(remoteFile));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			result = true;
		}
		catch (IOException e)
		{
			// Failures are logged and give false.
			Log.i("Tomas", Log.getStackTraceString(e));
		}
		finally
		{
			try {
				// The nested finally still closes in when closing out throws. Closing out also
				// flushes its buffer, so a failure here sets the result to false.
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (IOException e) {
				result = false;
				Log.i("Tomas", Log.getStackTraceString(e));
			}
		}
		return result;
	}
}
