// Stand-in for the com.my.target network SDK's loading error.
package com.my.target.common.models

interface IAdLoadingError {
    val message: String
}
