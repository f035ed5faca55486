/*
 * Holds temporary access credentials together with the bucket, endpoint and path they are used
 * with.
 */
package com.sollevio.gowithme.driver.bean.response

class StsResponseBean {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var bucketName: String? = null
    var endpoint: String? = null
    var path: String? = null
}
