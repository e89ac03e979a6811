/*
 * Stand-in for easypermissions' annotation (only an AndroidX build is served): marks the method
 * to run once every permission of the request code is granted.
 */
package pub.devrel.easypermissions

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class AfterPermissionGranted(val value: Int)
