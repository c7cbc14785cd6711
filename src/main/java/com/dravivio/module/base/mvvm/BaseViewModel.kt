/*
 * Common base for the screens' view models; it adds nothing to ViewModel.
 */
package com.dravivio.module.base.mvvm

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
