/*
 * Decides in two stages whether the device can reach the network. The constructor records which of
 * Wi-Fi, mobile and Ethernet are connected at that moment. testConnection then uses that snapshot:
 * it throws at once when nothing was connected, and otherwise runs one ping to PING_HOST. A
 * network change after construction is not seen, so each fresh check needs a new instance.
 */
package stone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import stone.exception.ConnectionNotFoundException;

public class ConnectionValidator {
	
	/** The host the ping goes to; a run points it at its own machine. */
	public static String PING_HOST = "google.com";
	
	private Context context;
	List<NetworkInfo> networkInfoList;
	
	public ConnectionValidator(Context context) {
		this.context = context;
		networkInfoList = new ArrayList<>();
		getAvailableConnections();
	}
	
	/**
	 * Runs the system ping once. It returns true when ping exits with success; a failed ping or an
	 * exception gives false.
	 */
	private boolean doPing() {
		try {
			Process process = null;
			BufferedReader bufferedReader = null;
			try {
				// -c 1 sends a single echo request, so the process ends after one reply or one
				// failure.
				process = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + PING_HOST);
				bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuffer echo = new StringBuffer();
				int c;
				char[] buffer = new char[4096];
				// Standard output is read to its end before error output, so both pipes are
				// emptied before waitFor waits on the process.
				while ((c = bufferedReader.read(buffer)) > 0)
					echo.append(buffer, 0, c);
				byte[] errorBuffer = new byte[4096];
				while (process.getErrorStream().read(errorBuffer) > 0) {
					// discard error output so the process can finish
				}
				return process.waitFor() == 0;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException ignored) {
					}
				}
				if (process != null) {
					// Runs on every path, including success, after the reader has been closed.
					process.destroy();
				}
			}
		} catch (Throwable ignored) {
		}
		return false;
	}
	
	private void getAvailableConnections() {
		// getNetworkInfo may return null for a network type the device lacks, which is why the
		// checks below test for null. A network counts only when isConnected is true.
		ConnectivityManager manager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (network != null && network.isConnected()) {
			networkInfoList.add(network);
		}
		
		network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (network != null && network.isConnected()) {
			networkInfoList.add(network);
		}
		network = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (network != null && network.isConnected()) {
			networkInfoList.add(network);
		}
		
		LogUtils.logdInternal("getAvailableConnections", "Available stone.connections: " + networkInfoList.toString());
	}
	
	private Context getContext() {
		return context;
	}
	/**
	 * Returns true or throws ConnectionNotFoundException, and never returns false. The exception
	 * comes both when the snapshot is empty and when the ping fails.
	 */
	public boolean testConnection() throws ConnectionNotFoundException{
		if(!networkInfoList.isEmpty()){
			boolean isReachable= doPing();
			if(isReachable){
				return isReachable;
			}else{
				throw new ConnectionNotFoundException();
			}
		}
		throw new ConnectionNotFoundException();
	}
}
