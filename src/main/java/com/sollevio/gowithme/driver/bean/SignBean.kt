/*
 * Pairs one key with one value; equality, hashing and copy compare both strings.
 */
package com.sollevio.gowithme.driver.bean

data class SignBean(val key: String, val value: String)
