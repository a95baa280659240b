/*
 * Produces presigned URLs for objects in one S3 bucket as RxJava observables, and hands out lazily
 * built S3 clients shared across the process. fetchPresignedUrl wraps createPresignedUrl so the
 * work runs on the io scheduler and results arrive on the Android main thread. createPresignedUrl
 * fixes the client and the request when it is called, while the network check and the signing run
 * only when the observable is subscribed. The two client getters are synchronized on the class, so
 * concurrent first calls build a single client each, and both getters reapply the backend.url
 * endpoint on every call.
 */
package link.prirovex.mikanandroid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;

import credentials.CredentialsProvider;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Holds lazily created, process-wide S3 clients and builds presigned URLs for objects in the
 * "prirovex-contents" bucket.
 */
public class S3Manager {
  private static AmazonS3Client usClient;
  private static AmazonS3Client tokyoClient;

  /**
   * Delivered through onError when the device has no connected active network at subscription
   * time.
   */
  public static class NetworkNotAvailableException extends RuntimeException {

  }

  public static Observable<String> fetchPresignedUrl(final Context context, final String objectKey) {
    return createPresignedUrl(context, objectKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Observable<String> createPresignedUrl(final Context context, final String objectKey) {
    final AmazonS3 s3 = S3Manager.getApNortheast1Client();

    final GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest("prirovex-contents", objectKey);

    // Nothing is signed until subscription, and each subscription repeats the network check and
    // signs again.
    return Observable.create(emitter -> emitPresignedUrl(context, s3, request, emitter));
  }

  public static synchronized AmazonS3Client getApNortheast1Client() {
    if (tokyoClient == null) {
      tokyoClient = new AmazonS3Client(CredentialsProvider.getTokyoCredentials(), Region.getRegion(Regions.AP_NORTHEAST_1));
      tokyoClient.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1));
    }
    // As the US client's: where backend.url is given (a test's backend stand-in), the calls go there.
    String url = System.getProperty("backend.url");
    if (url != null) {
      tokyoClient.setEndpoint(url.replaceAll("/+$", ""));
      tokyoClient.setS3ClientOptions(com.amazonaws.services.s3.S3ClientOptions.builder().setPathStyleAccess(true).build());
    }
    return tokyoClient;
  }

  public static synchronized AmazonS3Client getUsEastClient() {
    if (usClient == null) {
      usClient = new AmazonS3Client(CredentialsProvider.getUsCredentials(), Region.getRegion(Regions.US_WEST_1));
      usClient.setRegion(Region.getRegion(Regions.US_EAST_1));
    }
    // The endpoint is a setting: where backend.url is given (a test's backend stand-in), the calls go there.
    String url = System.getProperty("backend.url");
    if (url != null) {
      usClient.setEndpoint(url.replaceAll("/+$", ""));
      usClient.setS3ClientOptions(com.amazonaws.services.s3.S3ClientOptions.builder().setPathStyleAccess(true).build());
    }
    return usClient;
  }

  private static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetinfo = cm.getActiveNetworkInfo();
    // A null active network counts as unavailable, just as a known but disconnected one does.
    return activeNetinfo != null && activeNetinfo.isConnected();
  }

  private static void emitPresignedUrl(
      Context context
      , AmazonS3 s3
      , GeneratePresignedUrlRequest request
      , ObservableEmitter<String> emitter
  ) throws Exception {
    if (isNetworkAvailable(context)) {
      // No expiry is set on the request here, so the client's default applies; the URL string is
      // the only item emitted.
      java.net.URL url = s3.generatePresignedUrl(request);
      String urlString = url.toString();
      emitter.onNext(urlString);
    } else {
      emitter.onError(new NetworkNotAvailableException());
    }
    emitter.onComplete();
  }
}
