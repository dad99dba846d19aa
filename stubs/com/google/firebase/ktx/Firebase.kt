// Stand-in for Firebase (not served here): the entry object that the ktx accessors hang on.
package com.google.firebase.ktx

object Firebase
