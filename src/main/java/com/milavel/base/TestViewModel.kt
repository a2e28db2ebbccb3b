/*
 * Declares an empty ViewModel subclass with no state or behavior.
 */
package com.milavel.base

import androidx.lifecycle.ViewModel

class TestViewModel :ViewModel(){
}
