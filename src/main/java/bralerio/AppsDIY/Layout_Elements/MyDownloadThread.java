package bralerio.AppsDIY.Layout_Elements;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import bralerio.AppsDIY.Controllers.PDFReaderAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import net.bralerio.appdiy.crown.R;

/**
 * Runnable that downloads the download URL into the file at path, showing progress on the button.
 * For PDF types it then opens the file.
 */
public class MyDownloadThread extends Activity implements Runnable {
	
	private Activity activity ;
	private String path ;
	private String download ;
	private Button button ;
	private String title ;
	private String type ;

	/**
	 * The button's current text is kept in title so it can be put back after the kilobyte counter
	 * has replaced it.
	 */
	public MyDownloadThread(Activity activity, String path, String download, Button b, String filetype) {
        this.activity = activity ;
        this.path = path ;
        this.download = download ;
        button = b ;
        title = b.getText().toString();
        type = filetype ;
    }
     
    public void run() {
    	
    	URL url = null;
    	HttpURLConnection urlConnection = null;
    	File file = new File(path) ;
    	FileOutputStream fileOutput = null;
    	
    	try {
		    url = new URL(download) ;
		    urlConnection = (HttpURLConnection)url.openConnection();
		    // The connect timeout is 2000 ms. A timeout ends in SocketTimeoutException, which is
		    // only logged.
		    urlConnection.setConnectTimeout(2000); 
			
			// Runs only when no file exists at path. If the file is already there, nothing is
			// fetched, opened or announced.
			if ( !file.exists() ) {
				
	            urlConnection.connect();
	            
	            fileOutput = new FileOutputStream(file);
	            InputStream inputStream = urlConnection.getInputStream();

	            int downloadedSize = 0;
	            
	            byte[] buffer = new byte[1024];
	            int bufferLength = 0;
	            
	            while ((bufferLength = inputStream.read(buffer)) > 0 ) { 
	                // Bytes add up and are shown in whole kilobytes. For example, reads of 1024, 500
	                // and 600 bytes show "2KB". downloadedKb is a final copy so the UI runnable can
	                // capture it.
	                fileOutput.write(buffer, 0, bufferLength); downloadedSize += bufferLength; final int downloadedKb = downloadedSize/1024;
	                
	                runOnUiThread(new Runnable() {
	                	@Override
	                	public void run() {
	                		button.setText(downloadedKb + "KB");
	                	}
	                	
	                });
	                
	            }
	            
	            runOnUiThread(new Runnable() {
                	@Override
                	public void run() {
                		button.setText(title);
                	}
                });
	            
	            fileOutput.close();
	            
	            try {
	            	// The type check is case-sensitive against "PDF". Other types are saved but
	            	// not opened.
	            	if ( file.exists() && type.equals("PDF") ) {
			        	Uri uri = Uri.fromFile(file);
			        	Intent intent = new Intent(Intent.ACTION_VIEW);
			        	intent.setDataAndType(uri, "application/pdf");
			        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	try {
			        		activity.startActivity(intent);
			        	} catch (ActivityNotFoundException e) {
			        		PDFReaderAct.pdfpath = path ;
			        		Intent in = new Intent(activity, PDFReaderAct.class);
			        		activity.startActivity(in);
			        		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			        	}
		        	}
	            } catch ( NullPointerException npe ) {
	            	// Do nothing
	            }
	            
	            // The handler belongs to the UI thread, so this thread's looper has nothing to run:
	            // it quits before Looper.loop(), which then returns and lets run() end.
	            Looper.prepare();
	        	Message status = handler.obtainMessage();
	        	Bundle b = new Bundle();
	        	b.putString("SOMETHING",activity.getString(R.string.downloadsucc));
	        	status.setData(b);
	        	handler.sendMessage(status);
	        	Looper.myLooper().quitSafely();
	        	Looper.loop();
	            
			}
        	
    	} catch (SocketTimeoutException ste) {
    		// A file begun here is incomplete: it goes, so the next tap fetches it again.
    		if (fileOutput != null) file.delete();
    		Log.e("", "", ste) ;
    	} catch (MalformedURLException me) {
    		Log.e("", "", me) ;
    	} catch (IOException ioe) {
    		if (fileOutput != null) file.delete();
    		Log.e("", "listen() failed", ioe) ;
    	} finally {
    		try {
    			if (fileOutput != null) fileOutput.close();
    		} catch (IOException ioe) {}
    		if (urlConnection != null) urlConnection.disconnect();
    	}
    }     
    
    /**
     * Shows the "SOMETHING" string from the message data as a short toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(activity, msg.getData().getString("SOMETHING"), Toast.LENGTH_SHORT).show();
        }
    };
         
}
