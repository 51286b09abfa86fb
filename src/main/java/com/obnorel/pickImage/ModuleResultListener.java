/*
 * Callback whose single method receives a result as an untyped Object.
 */
package com.obnorel.pickImage;

public interface ModuleResultListener {

    void onResult(Object t);
}
