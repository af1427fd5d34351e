/*
 * Builds a Drive client authorized as a service account and caches it in a static field, so every
 * later call returns the same instance.
 */
package com.galvanor.ramazontaqvimi.apis.google.api;

import android.content.Context;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public class GoogleDrive {

	private static final String SERVICE_ACCOUNT_EMAIL = "YOUR_SERVICE_ACCOUNT_EMAIL";
	private static final String SERVICE_ACCOUNT_PKCS12_FILE_PATH = "./YOUR_PRIVATE_KEY.p12";
	private static Drive mService;

	/**
	 * Returns a Drive service authorized with the service account key, creating it on first use.
	 *
	 * @return an authorized Drive service.
	 * @throws GeneralSecurityException 
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public static synchronized com.google.api.services.drive.Drive getDriveService(Context c) throws GeneralSecurityException, IOException, URISyntaxException {
		// Being synchronized on the class keeps two threads from both seeing null and building
		// separate clients; if building throws, mService stays null and the next call tries again.
		if (mService == null) {
			HttpTransport httpTransport = new NetHttpTransport();
			JacksonFactory jsonFactory = new JacksonFactory();
			// The P12 key ships as a raw resource and is copied to a file named tmpKey because the
			// credential builder reads the key from a file.
			File privKey = UmumiyFunksiyalar.copyRawFileToStorage(c, R.raw._7019f513ff692403ad46a87f0821837d8800fd29_privatekey, "tmpKey");
			// The drive.file scope limits access to files this account creates or opens.
			GoogleCredential credential = new GoogleCredential.Builder()
			.setTransport(httpTransport)
			.setJsonFactory(jsonFactory)
			.setServiceAccountId(SERVICE_ACCOUNT_EMAIL)
			.setServiceAccountScopes(Arrays.asList("https://www.googleapis.com/auth/drive.file"))
			.setServiceAccountPrivateKeyFromP12File(privKey)
			.build();
			mService = new com.google.api.services.drive.Drive.Builder(
					httpTransport, jsonFactory, null).setHttpRequestInitializer(credential)
					.build();
			// The copied key file is removed once the credential holds the key.
			privKey.delete();
		}
		return mService;
	}
}
