/*
 * Builds an ExecuteBraviNexEntity by copying the response's status and progress unchanged.
 */
package bravinex

import remote.BraviNexInfoResponse

fun BraviNexInfoResponse.toExecuteBraviNexEntity() = ExecuteBraviNexEntity(status, progress)
