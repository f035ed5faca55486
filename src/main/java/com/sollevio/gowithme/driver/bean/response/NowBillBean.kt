/*
 * Fare breakdown for one order: component fares, mileage and minute counts, and totals, all as
 * nullable strings.
 */
package com.sollevio.gowithme.driver.bean.response

class NowBillBean {
     /**
      * Every amount is a string, so summing fares needs parsing. totalAmount and driverTotalAmount
      * are separate fields and nothing here derives them from the components.
      */
     var  highSpeedFee:String?=null
     var  roadFare:String?=null
     var  tripMileage:String?=null
     var  longDistanceFare:String?=null
     var  tripTime:String?=null
     var  mileageFare:String?=null
     var  startMile:String?=null
     var  startFare:String?=null
     var  parkingFare:String?=null
     var  fareRuleId:String?=null
     var  orderNo:String?=null
     var  distance:String?=null
     var  time:String?=null
     var  timeFare:String?=null
     var  calculateMinute:String?=null
     var  totalAmount:String?=null
     var  startMinute:String?=null
     var  distanceFare:String?=null
     var  totalMile:String?=null
     var  orderStatus:String?=null
     var  totalMinute:String?=null
     var  driverTotalAmount:String?=null
     var  calculateMile:String?=null
}
