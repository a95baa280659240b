// Stands for Firestore's @Exclude (firebase-firestore, not served): marks a property left out of mapping; read by Mapper.
package com.google.firebase.firestore;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {

}
