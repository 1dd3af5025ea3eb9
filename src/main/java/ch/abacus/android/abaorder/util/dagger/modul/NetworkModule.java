/*
 * Builds the networking and image-loading objects that the app injects. One @Singleton
 * OkHttpClient with basic logging and connection retry is shared by both Retrofit instances, and
 * both use the singleton Jackson converter. The cloud Retrofit reads its base URL from the
 * preferences each time it is requested, while the geo Retrofit uses a fixed URL. Two singleton
 * Picasso instances exist: the unqualified one loads over the network and sorts HTTP failures by
 * status code, and the one qualified "CouchbaseLiteDownloader" reads images through the Couchbase
 * Lite downloader. The same module also supplies a JSON mapper, a catalog download manager and an
 * event reporter.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.preference.SharedPreferenceManager;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

@Module
public class NetworkModule {

  /**
   * Log tag built from the fully qualified class name and used by both Picasso failure listeners.
   */
  private static final String TAG = NetworkModule.class.getName();

  @Provides
  @Singleton
  NetworkInfo providesNetworkInfo(@ForApplication @NonNull Context context) {
    return new NetworkInfo(context);
  }

  @Provides
  @Singleton
  AbaSkyCblHttpClientFactory providesAbaSkyCblHttpClientFactory() {
    return new AbaSkyCblHttpClientFactory();
  }

  @Provides
  @Singleton
  OkHttpClient providesOkHttpClient() {
    // With Level.BASIC, OkHttp's logging interceptor logs only request and response lines, not
    // headers or bodies.
    final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

    // retryOnConnectionFailure(true) lets OkHttp retry a request after a connectivity problem;
    // since the client is a singleton, both Retrofit instances share this setting and its
    // connection pool.
    final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
        .retryOnConnectionFailure(true)
        .build();

    return client;
  }

  /**
   * Not scoped, so every injection creates a new API client around the Retrofit that the
   * AbacusCloud binding yields at that moment.
   */
  @Provides
  DocumentStoreApiClient providesDocumentStoreClientApi(@Named("AbacusCloud") @NonNull Retrofit retrofit) {
    return new DocumentStoreApiClient(retrofit);
  }

  @Provides
  ProductFullImageLoader providesProductFullImageLoader(@ForApplication @NonNull Context context,
                                                        @NonNull Picasso picasso,
                                                        @NonNull NetworkInfo networkInfo) {
    return new ProductFullImageLoader(context, picasso, networkInfo);
  }

  /**
   * Not scoped, so a new Retrofit is built for each injection and picks up the environment stored
   * in preferences at that time.
   */
  @Provides
  @Named("AbacusCloud")
  Retrofit providesAbacusCloudRetrofit(@NonNull Converter.Factory converterFactory,
                                       @NonNull OkHttpClient okClient,
                                       @NonNull SharedPreferenceManager sharedPreferenceManager) {
    // The environment lookup runs at build time; a later change to the stored environment only
    // affects Retrofit instances built after it.
    final String abaSkyApiUrl = sharedPreferenceManager.getAbaSkyEnvironment().getAbaSkyApiUrl();

    // Retrofit rejects a base URL that does not end in a slash, so one is appended; for example a
    // URL ending in "/api" becomes one ending in "/api/". A URL that already ends in a slash will
    // end in two.
    return new Retrofit.Builder().baseUrl(abaSkyApiUrl + "/")
        .client(okClient)
        .addConverterFactory(converterFactory)
        .build();
  }

  @Provides
  @Named("LegancyGeoAPI")
  Retrofit providesGeoLegancyRetrofit(@NonNull Converter.Factory converterFactory,
                                      @NonNull OkHttpClient okClient) {
    // Fixed base URL that ends in a slash; this binding reads nothing from preferences but shares
    // the OkHttp client and converter with the cloud Retrofit.
    return new Retrofit.Builder().baseUrl("https://geo-api.example/reverse/v1/")
        .client(okClient)
        .addConverterFactory(converterFactory)
        .build();
  }

  @Provides
  @Singleton
  @NonNull
  Picasso providePicasso(@ForApplication @NonNull Context context) {
    // Default Picasso that loads over the network; as a singleton it shares one memory cache
    // across the app.
    final Picasso.Builder pb = new Picasso.Builder(context);

    pb.listener(new Picasso.Listener() {
      @Override
      public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        // Failures that are not HTTP response exceptions fall through this check and nothing is
        // logged for them.
        if (exception instanceof Downloader.ResponseException) {
          Downloader.ResponseException responseException = (Downloader.ResponseException) exception;
          // The response code is not exposed, so it is read via reflection
          Field field;
          try {
            // The field is looked up by name on the exception's runtime class; if it is not
            // present, both exceptions are reported to Crashlytics and the listener returns
            // without logging.
            field = responseException.getClass().getDeclaredField("responseCode");
          } catch (NoSuchFieldException e) {
            Crashlytics.logException(exception);
            Crashlytics.logException(e);
            return;
          }
          // Lifts Java access checks so that the private value can be read.
          field.setAccessible(true);
          int errorCode;
          try {
            // If access is still refused, both exceptions go to Crashlytics and the method returns
            // before any status code is classified.
            errorCode = (Integer) field.get(responseException);
          } catch (IllegalAccessException e) {
            Crashlytics.logException(exception);
            Crashlytics.logException(e);
            return;
          }
          // Order matters: 404 is tested before the general 4xx range so that it gets its own
          // message. For example, 503 logs a server error, 404 the 404 message and 403 the generic
          // client message, while 304 or any other code outside 400 to 599 logs nothing.
          if (errorCode >= 500 && errorCode < 600) {
            Log.e(TAG, "Server Error: Can't load uri " + uri.toString(), exception);
          } else if (HttpURLConnection.HTTP_NOT_FOUND == errorCode) {
            Log.e(TAG, "Client Error (404): Can't load uri " + uri.toString(), exception);
          } else if (errorCode >= 400 && errorCode < 500) {
            Log.e(TAG, "Client Error: Can't load uri " + uri.toString(), exception);
          }
        }
      }
    });

    // Turns off Picasso's own debug logging, so the listener above is the only output for
    // failures.
    pb.loggingEnabled(false);

    return pb.build();
  }

  @Provides
  @Named("CouchbaseLiteDownloader")
  @Singleton
  @NonNull
  Picasso providePicassoWithCblDownloader(@ForApplication @NonNull Context context,
                                          @NonNull CouchbaseLiteDownloader cblDownloader) {

    // Second singleton Picasso, told apart by its name qualifier, that fetches images through the
    // Couchbase Lite downloader; it shows no debug indicators and logs every failure without
    // inspecting a status code.
    return new Picasso.Builder(context).downloader(cblDownloader)
        .indicatorsEnabled(false)
        .loggingEnabled(false)
        .listener(new Picasso.Listener() {
          @Override
          public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
            Log.e(TAG, "Could not load image with uri " + uri.toString(), exception);
          }
        })
        .build();
  }

  /**
   * Provides the Jackson Object Mapper
   *
   * @return the Jackson Object Mapper
   */
  @Provides
  public ObjectMapper provideJacksonObjectMapper() {
    // Not scoped, so each injection gets a new mapper with the server date format applied.
    final ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.setDateFormat(ServerFormat.getDateFormat());
    return objectMapper;
  }

  @Provides
  @Singleton
  public Converter.Factory provideJacksonConverterFactory() {
    // create() with no argument builds the converter on its own ObjectMapper, separate from the
    // mapper provided above.
    return JacksonConverterFactory.create();
  }

  @Provides
  @Singleton
  public CatalogDownloadManager provideCatalogDownloadManager(@ForApplication @NonNull Context context) {
    return new CatalogDownloadManager(context);
  }

  @Provides
  @Singleton
  public EventReporter provideEventReporter() {
    return new EventReporter();
  }

}
