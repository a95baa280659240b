/*
 * An AutoValue parcelable configuration type that declares no properties.
 */
package signature2;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SignatureConfig implements Parcelable {
}
