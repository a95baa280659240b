/*
 * Copies status and progress from the DTO into a GetBraviNexInfoEntity unchanged.
 */
package bravinex

import remote.BraviNexInfoDto

fun BraviNexInfoDto.toGetBraviNexInfoEntity() = GetBraviNexInfoEntity(status, progress)
