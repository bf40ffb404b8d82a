/*
 * A page result of NewProjectBean items that adds a nullable summary value.
 */
package com.torlemex.activitylib.api

import com.torlemex.baselib.mvp.HttpPageResult

data class NewProjectResultBean(val summary: Int?) : HttpPageResult<NewProjectBean>()
