// Stands for firebase-storage's Kotlin entry point `Firebase.storage(url)` (not served): see FirebaseStorage.
@file:JvmName("StorageKt")
package com.google.firebase.storage

import com.google.firebase.Firebase

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage.getInstance(url)
