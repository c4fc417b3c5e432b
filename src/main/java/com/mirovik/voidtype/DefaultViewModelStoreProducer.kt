/*
 * Returns the activity's view-model store whenever invoked, for use as a store producer.
 */
package com.mirovik.voidtype

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
