/*
 * Gives the activity's default view-model factory each time it is invoked, serving as a factory
 * producer.
 */
package com.mirovik.voidtype

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
