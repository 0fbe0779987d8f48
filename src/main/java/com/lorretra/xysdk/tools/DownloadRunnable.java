/*
 * Downloads one URL into a file in the Download folder of external storage, on whatever thread
 * runs it. Each attempt in run creates a fresh file and connection, copies 1 KB chunks to disk,
 * and reports progress, cancel, success or failure through the ProgressListener. An IOException
 * closes the handles and starts over, and the next attempt deletes the partial file. After the
 * retry limit, run reports failure. setUserCancel sets a volatile flag that the copy loop checks
 * after each chunk.
 */
package com.lorretra.xysdk.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable{
	
	public static final int DOWNLOADING = 1;
	
	public static final int DOWNLOAD_FAILED = 2;
	
	public static final int DOWNLOAD_SUCCESS = 3;
	
	public static final int DOWNLOAD_CALCEL = 4;
	
	/**
	 * 512 KB in bytes (524288); a progress callback fires only once more than this many new bytes
	 * have arrived.
	 */
	private static final long REFRESH_INTEVAL_SIZE = 512L * 1024L;//每增加512K更新一次
	
	private String downloadUrl;
	private String fileName;
	/**
	 * filePath starts as the Download folder with a trailing separator and is replaced by the full
	 * file path on the first attempt.
	 */
	private String filePath;
	private int tryTimes;
	
	private volatile long speed;
	private ProgressListener listener;
	/**
	 * volatile so that a cancel set from another thread is seen by the copy loop.
	 */
	private volatile boolean userCancel;
	private String progress;
	
	public String getFilePath(){return this.filePath;}
	
	/**
	 * 
	 * @param downloadUrl 下载地址
	 * @param fileName   文件名字
	 * @param listener   下载进度监听
	 */
	public DownloadRunnable(String downloadUrl,String fileName,ProgressListener listener){
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		this.tryTimes = 0;
		this.filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Download"+File.separator;
		this.listener = listener;
		this.userCancel = false;
	}

	@Override
	public void run() {
		while (true) {
			InputStream inputStream = null;
			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = buildDownloadFile();
				HttpURLConnection connection = initConnection();
				connection.connect();
				inputStream = connection.getInputStream();
				
				//开始下载
				byte[] temp = new byte[1024];
				int len = 0;
				long contentSize = connection.getContentLength();
				long downloadSize = 0;//已下载的大小
				long lastTime = System.currentTimeMillis();
				long lastSize = 0;//上一次刷新时候的大小（计算每次刷新的大小，和阈值比较）
				// The read happens before the flag test, so on cancel one more chunk is read and
				// then dropped.
				while ((len = inputStream.read(temp)) != -1 && !userCancel) {
					randomAccessFile.write(temp, 0, len);
					downloadSize += len;
					if(downloadSize - lastSize > REFRESH_INTEVAL_SIZE) {//增加512KB更新一次进度数据
						long nowTime = System.currentTimeMillis();
						// Elapsed time is clamped to at least 1 ms so the speed division never
						// divides by zero.
						long tms = Math.max(1L, nowTime-lastTime);
						long sizeIntervalBytes = downloadSize - lastSize;
						//重新记录最后一次刷新时的文件大小和时间
						lastSize = downloadSize;
						lastTime = nowTime;
						//计算速率
						speed = (sizeIntervalBytes*1000L)/(tms*1024L);
						// Integer percentage of the reported content length, e.g. 3 MB of 10 MB
						// gives 30.
						int progressF = (int)((downloadSize*100L)/contentSize);
						progress = progressF+"%";
						if(listener != null) listener.listener(DOWNLOADING, speed, downloadSize, contentSize);
					}
				}
				
				// The cancel flag decides between the cancel and success callbacks; both pass
				// zeros for speed and sizes.
				if(userCancel){
					if(listener != null) listener.listener(DOWNLOAD_CALCEL, 0, 0, 0);//取消
				}
				else{
					if(listener != null) listener.listener(DOWNLOAD_SUCCESS, 0, 0, 0);//下载成功
				}
				close(randomAccessFile, inputStream);
				break;
			} catch (IOException ex) {
				ex.printStackTrace();
				close(randomAccessFile, inputStream);
				// The post-increment compares the old value: failures with tryTimes 0 through 5
				// retry at once, and the seventh IOException reports failure and stops.
				if(tryTimes++ > 5) {
					if(listener != null) listener.listener(DOWNLOAD_FAILED, 0, 0, 0);//失败
					break;
				}
			}
		}
	}

	/**
	 * Closes on a new short-lived thread so run does not wait for the close to finish; each close
	 * error is printed and ignored.
	 */
	private void close(final RandomAccessFile raf, final InputStream is){
		new Thread(new Runnable(){

			@Override
			public void run() {
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
		}).start();
	}
	/**
	 * 删除可能存在的文件，并新建文件
	 * 
	 * @return
	 * @throws IOException
	 */
	private RandomAccessFile buildDownloadFile() throws IOException{
		// 检测filePath是否为文件夹，不是则创建文件夹
		File file = filePath.endsWith(File.separator) ? new File(filePath, fileName) : new File(filePath);
		if (!file.getParentFile().isDirectory()) {
			if (!file.getParentFile().mkdirs()) {
				throw new IOException("cannot create download folder");
			}
		}
		if (file.exists()) {
			file.delete(); // 删除存在的文件
		}
		this.filePath = file.getAbsolutePath(); // 更新filePath为文件路径
	
		// "rwd" mode writes file content synchronously to the device on every write.
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
		return randomAccessFile;
	}
	
	/**
	 * 创建下载连接
	 * 
	 * @throws IOException
	 */
	private HttpURLConnection initConnection() throws IOException{
		URL url = new URL(downloadUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Connect and read timeouts of 5 s; a longer stall throws an IOException and counts as one
		// failed attempt.
		connection.setConnectTimeout(5 * 1000);
		connection.setReadTimeout(5 * 1000);
		connection.setUseCaches(true);
		return connection;
	}

	public void setUserCancel() {
		// Repeated calls have no further effect.
		if(userCancel) return;
		userCancel = true;
	}

	public void setListener(ProgressListener listener) {
		// A replaced listener receives only callbacks made after this assignment.
		this.listener = listener;
	}
	

}
