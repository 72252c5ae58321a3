/*
 * Downloads a URL into memory on a background thread and passes the bytes, with a message id, to
 * the native layer. downloadFromURL ignores empty arguments, keeps the id in a field and starts
 * the task. The task fetches the body, and on the UI thread only a non-null result is delivered,
 * so errors and non-200 replies send nothing to the native side.
 */
package com.obtero.townjump;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class SFDownload {
	private String m_strMsgId = null;

	void downloadFromURL(String strURL, String strMsgID) {
		if(!TextUtils.isEmpty(strURL) && !TextUtils.isEmpty(strMsgID)) {
			// onPostExecute reports the id held in this field when it runs, not the id passed to
			// execute.
			m_strMsgId = strMsgID;
			new DownloadURLToMemoryTask().execute(strURL, m_strMsgId);
		}
	}

	private class DownloadURLToMemoryTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected byte[] doInBackground(String... params) {
			if(!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
				return downloadURLToMemory(params[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if(result != null) {
				TownJumpJNILib.DownloadComplete(result, m_strMsgId);
			}
		}
	}

	private byte[] downloadURLToMemory(String strURL) {

		if(TextUtils.isEmpty(strURL)) {
			return null;
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		BufferedInputStream bufferedInputStream = null;

		HttpURLConnection httpConnection = null;

		try {
			URL url = new URL(strURL);

			httpConnection = (HttpURLConnection) url.openConnection();
			// A read may wait at most 3000 ms. Caches are turned off and no-cache is requested so
			// that each call asks the server again.
			httpConnection.setReadTimeout(3000);
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.addRequestProperty("Cache-Control", "no-cache");

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				bufferedInputStream = new BufferedInputStream(httpConnection.getInputStream(), 8192);

				int current;

				// Bytes are copied one at a time, and the 8192-byte buffer keeps most of these
				// reads away from the network stream.
				while ((current = bufferedInputStream.read()) != -1) {
					byteArrayOutputStream.write(current);
				}

				return byteArrayOutputStream.toByteArray();
			}
		}
		catch(IOException ioException) {
			TownJumpActivity.logError("downloadURLToMemory - IOException " + ioException);
		}
		finally {
			// This block runs on every path, including the early return of the byte array, so the
			// connection is always disconnected and the streams closed.
			if(httpConnection != null) {
				httpConnection.disconnect();
			}

			try {
				byteArrayOutputStream.close();
				if(bufferedInputStream != null) bufferedInputStream.close();
			}
			catch( IOException ioException) {
				TownJumpActivity.logError("downloadURLToMemory - closing streams IOException " + ioException);
			}
		}

		return null;
	}
}
