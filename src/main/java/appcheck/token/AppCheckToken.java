package appcheck.token;

import com.google.auto.value.AutoValue;

import encoding.Encoder;
import json.JsonEncoderBuilder;

/** Represents an app check token. */
@AutoValue
public abstract class AppCheckToken {

  /** The app check token string. */
  public abstract String getToken();

  /** The app id. */
  public abstract String getAppId();

  /** The provider name. */
  public abstract String getProviderName();

  /** The token expiration time in milliseconds. */
  public abstract long getExpirationTimeMillis();

  /** The token signature. */
  public abstract String getSignature();

  /** Returns an instance of the default {@link Builder} for AppCheckToken. */
  public static Builder newBuilder() {
    // AutoValue generates the builder; build() fails if any non-primitive property was never set.
    return new AutoValue_AppCheckToken.Builder();
  }

  /** Builder for {@link AppCheckToken}. */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setToken(String token);

    public abstract Builder setAppId(String appId);

    public abstract Builder setProviderName(String providerName);

    public abstract Builder setExpirationTimeMillis(long expirationTimeMillis);

    public abstract Builder setSignature(String signature);

    public abstract AppCheckToken build();
  }

  /**
   * Shared JSON encoder for tokens, configured once from AppCheckTokenEncoding.CONFIG when the
   * class loads.
   */
  public static final Encoder ENCODER =
      new JsonEncoderBuilder()
          .configureWith(AppCheckTokenEncoding.CONFIG)
          .build();
}
