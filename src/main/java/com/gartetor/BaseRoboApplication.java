/*
 * Runs before any activity is created. It fills the shared statics for the package name, the file
 * root and the home action, then sets up the image loader with default settings. It also keeps a
 * duplicate-free list of the actions of started services.
 */
package com.gartetor;

import android.app.Application;

import com.chaoxing.util.ConstantModule;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.ProductConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseRoboApplication extends Application {

	/** Actions of the services that the app has started. */
	private List<String> services = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		ConstantModule.packageName = getPackageName();
		ResourcePathGenerator.rootDir = getFilesDir();
		// Answered by the launcher MainActivity in the manifest.
		ProductConfig.homeAction = getPackageName() + ".action.HOME";
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addService(String action) {
		// An action that is already listed is skipped, so repeated starts record it once.
		if (!services.contains(action)) {
			services.add(action);
		}
	}

}
