/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.sollevio.gowithme.driver.bean

class EmptyBean {
}
