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
 * Runnable that downloads Download into the file at Path, showing progress on the given button.
 * For PDF types it then opens the file.
 */
public class MyDownloadThread extends Activity implements Runnable {
	
	private Activity getActivity ;
	private String Path ;
	private String Download ;
	private Button button ;
	private String title ;
	private String type ;

	/**
	 * The button's current text is kept in title so it can be put back after the kilobyte counter
	 * has replaced it.
	 */
	public MyDownloadThread(Activity activity, String path, String download, Button b, String filetype) {
        getActivity = activity ;
        Path = path ;
        Download = download ;
        button = b ;
        title = b.getText().toString();
        type = filetype ;
    }
     
    public void run() {
    	
    	URL url = null;
    	HttpURLConnection urlConnection = null;
    	
    	try {
		    url = new URL(Download) ;
		    urlConnection = (HttpURLConnection)url.openConnection();
		    // The connect timeout is 2000 ms. A timeout ends in SocketTimeoutException, which is
		    // only logged.
		    urlConnection.setConnectTimeout(2000); 
		    File f1 = new File(Path) ;
			
			// Runs only when no file exists at Path. If the file is already there, nothing is
			// fetched, opened or announced.
			if ( !( f1.exists() ) && !( f1.exists() )) {
				
	            urlConnection.connect();
	            
	            FileOutputStream fileOutput = new FileOutputStream(f1);
	            InputStream inputStream = urlConnection.getInputStream();

	            int downloadedSize = 0;
	            
	            byte[] buffer = new byte[1024];
	            int bufferLength = 0;
	            
	            while ((bufferLength = inputStream.read(buffer)) > 0 ) { 
	                // Kilobytes use integer division per read, so a read under 1024 bytes adds 0.
	                // For example, reads of 1024 and 500 bytes show "1KB". downloadedKb is a final
	                // copy so the UI runnable can capture it.
	                fileOutput.write(buffer, 0, bufferLength); downloadedSize += (bufferLength/1024); final int downloadedKb = downloadedSize;
	                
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
	            	if ( f1.exists() && type.equals("PDF") ) {
			        	Uri path = Uri.fromFile(f1);
			        	Intent intent = new Intent(Intent.ACTION_VIEW);
			        	intent.setDataAndType(path, "application/pdf");
			        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	try {
			        		getActivity.startActivity(intent);
			        	} catch (ActivityNotFoundException e) {
			        		PDFReaderAct.pdfpath = Path ;
			        		Intent in = new Intent(getActivity, PDFReaderAct.class);
			        		getActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			        		getActivity.startActivity(in);
			        	}
		        	}
	            } catch ( NullPointerException npe ) {
	            	// Do nothing
	            }
	            
	            // Looper.loop() does not return until the looper quits, so run() stays here after
	            // a successful download.
	            Looper.prepare();
	        	Message status = handler.obtainMessage();
	        	Bundle b = new Bundle();
	        	b.putString("SOMETHING",getActivity.getString(R.string.downloadsucc));
	        	status.setData(b);
	        	handler.sendMessage(status);
	        	Looper.loop();
	            
			}
        	
    	} catch (SocketTimeoutException ste) {
    		Log.e("", "", ste) ;
    	} catch (MalformedURLException me) {
    		Log.e("", "", me) ;
    	} catch (IOException ioe) {
    		Log.e("", "listen() failed", ioe) ;
    	}
    }     
    
    /**
     * Shows the "SOMETHING" string from the message data as a short toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getActivity, msg.getData().getString("SOMETHING"), Toast.LENGTH_SHORT).show();
        }
    };
         
}
