/*
 * Downloads one URL to a file on a background AsyncTask, reporting progress, speed and the outcome
 * through a callback. The task keeps its streams in fields so that both the worker's finally block
 * and onCancelled can close them. The latest task is kept on the shared instance so that
 * cancelDownload can stop it. onProgress is called on the worker thread, while onSuccess and
 * onFailure come from onPostExecute on the main thread.
 */
package app.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import util.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Only the most recent task is held; starting another download replaces this reference without
     * stopping the earlier task.
     */
    AsyncTask<Void,Void,Exception> downloadTask;

    public static DownloadManager getInstance() {

        if (instance==null){
            instance=new DownloadManager();
        }
        return instance;
    }
    public DownloadManager(){
        new OkHttpClient();
    }
    public void cancelDownload(){
        if (downloadTask!=null){
            // cancel(true) may interrupt the worker. A cancelled AsyncTask runs onCancelled
            // instead of onPostExecute, so neither onSuccess nor onFailure fires.
            downloadTask.cancel(true);
            downloadTask=null;
        }
    }

    public void download(final String url, final String dirPath, final String fileName, final DownloadCallback callback){
        downloadTask=new AsyncTask<Void, Void, Exception>() {

            InputStream inputStream=null;
            FileOutputStream fileOutputStream=null;

            @Override
            protected Exception doInBackground(Void... params) {

                Request request = new Request.Builder()
                        .url(url)
                        .build();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A new client is built for each download, limited to HTTP/1.1 with five-minute
                // connect, read and write timeouts.
                OkHttpClient client = builder
                        .protocols(Arrays.asList(Protocol.HTTP_1_1))
                        .connectTimeout(5, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .writeTimeout(5, TimeUnit.MINUTES)
                        .build();

                Exception exception = null;
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status is turned into an IOException carrying the code, and that
                    // exception becomes the failure result.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buf = new byte[2048];
                    File dir= new File(dirPath);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    File outFile = new File(dir, fileName); // 要保存的文件
                    inputStream = response.body().byteStream();
                    // OkHttp reports -1 when the length is unknown, and in that case percent is
                    // negative.
                    final long totalLength=response.body().contentLength();
                    long finished=0;
                    long finishedlast=0;
                    String speedStr="";
                    long lastTime=System.currentTimeMillis();
                    fileOutputStream = new FileOutputStream(outFile);
                    int remain=0;
                    float percent=0f;
                    while ((remain=inputStream.read(buf))!=-1)
                    {
                        fileOutputStream.write(buf,0,remain);
                        finished+=remain;
                        percent=finished*1.0f/totalLength;
                        // Speed is recomputed at most every 500 ms from the whole kilobytes
                        // received since the last sample. Between samples the previous text is
                        // reused, and it is empty before the first sample. Example: 1,048,576
                        // bytes in 500 ms is 1024 KB / 500 * 1000 = 2048, shown as "2.00M/s"; 512
                        // KB in 1000 ms gives "512kb/s".
                        int deltaTime=(int)(System.currentTimeMillis()-lastTime);
                        if (deltaTime>=500){
                            int speed=(int)(((finished-finishedlast)/1024)*1.0f/deltaTime*1000);
                            lastTime=System.currentTimeMillis();
                            if (speed<1024){
                                speedStr=speed+"kb/s";
                            }else {
                                DecimalFormat format=new DecimalFormat(".00");
                                speedStr=format.format(speed/1024.0f*1.0f)+"M/s";
                            }
                            finishedlast=finished;
                        }
                        callback.onProgress(percent,totalLength,speedStr);
                    }
                    fileOutputStream.flush();
                } catch (Exception e) {
                    exception = e;
                    Logger.log("download:"+e.getMessage());
                }
                finally {
                    try {

                        if (inputStream!=null){
                            inputStream.close();
                        }
                        if (fileOutputStream!=null){
                            fileOutputStream.close();
                        }

                    } catch (IOException e) {
                        // A failure while closing is returned in place of any exception caught
                        // above.
                        return e;
                    }
                }
                return exception;
            }

            @Override
            protected void onPostExecute(Exception e) {
                super.onPostExecute(e);
                if (e!=null){
                    callback.onFailure(e);
                }else {
                    // On success the File is rebuilt from the same directory and name rather than
                    // reusing outFile.
                    File file=new File(dirPath,fileName);
                    callback.onSuccess(file);
                }

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                try {

                    if (inputStream!=null){
                        inputStream.close();
                    }
                    if (fileOutputStream!=null){
                        fileOutputStream.close();
                    }

                } catch (IOException e) {
                    Logger.log(""+e.getMessage());
                }
            }
        }.execute();

    }

    public interface DownloadCallback{
        void onSuccess(File file);
        void onFailure(Exception e);
        void onProgress(float percent,long totalLength,String speedStr);
    }
}
