// Stands for Firestore's @DocumentId (firebase-firestore, not served): marks a property filled with the document id; read by Mapper.
package com.google.firebase.firestore;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface DocumentId {

}
