/*
 * Subclass of FileProvider that adds nothing to the inherited behavior.
 */
package com.lorvomex.staff.view;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

}
