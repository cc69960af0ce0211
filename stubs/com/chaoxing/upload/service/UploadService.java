// Stand-in: the upload service of the larger app. That part of the larger app is not here; this plain service only lets the app's code start and stop it.
package com.chaoxing.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UploadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
