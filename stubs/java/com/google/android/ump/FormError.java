// Stand-in for the User Messaging Platform SDK's FormError (the stand-in never fails, so none is made).
package com.google.android.ump;

public class FormError {
}
