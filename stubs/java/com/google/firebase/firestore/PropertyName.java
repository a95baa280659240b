// Stands for Firestore's @PropertyName (firebase-firestore, not served): marks the stored field name of a property; read by Mapper.
package com.google.firebase.firestore;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
