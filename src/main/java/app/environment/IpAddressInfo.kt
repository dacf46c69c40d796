/*
 * Reports one IP address of the device. Both permissions must be granted before any interface is
 * scanned. The scan walks every network interface and each of its addresses in enumeration order.
 * It keeps the first address that is neither loopback nor link-local. If no address qualifies, the
 * result is NULL_OR_BLANK.
 */
package app.environment

import android.app.Application
import androidx.core.content.PermissionChecker
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface

class IpAddressInfo(private val application: Application) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        return when {
            // A denied permission short-circuits the scan, so no interfaces are enumerated.
            !hasPermissions() -> ErrorResult(ErrorResult.FailureReason.MISSING_PERMISSION)
            else -> findIpAddress()?.let { InfoResult.ResultFactory.StringValue(it) }
                ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

    // First non-loopback, non-link-local IPv4 or IPv6 address over all interfaces.
    private fun findIpAddress(): String? {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val addresses = interfaces.nextElement().inetAddresses
            while (addresses.hasMoreElements()) {
                val address = addresses.nextElement()
                // The first matching address wins. Which address is reported therefore depends on
                // the order of the interfaces and of their addresses.
                if (isPhysicalAddress(address) && isInet4Or6Address(address)) {
                    return address.hostAddress
                }
            }
        }
        // Only reached when no address on any interface passes both filters.
        return null
    }

    /**
     * Both checks are joined with AND, so granting only one of the two permissions still fails.
     */
    private fun hasPermissions(): Boolean {
        return PermissionChecker.checkSelfPermission(
            application,
            StringDecryptor.decrypt(-913653470820206L)
        ) == PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(
                    application,
                    StringDecryptor.decrypt(-913773729904494L)
                ) == PermissionChecker.PERMISSION_GRANTED
    }

    private fun isPhysicalAddress(it: InetAddress) =
        !it.isLoopbackAddress && !it.isLinkLocalAddress

    /**
     * Limits the result to the two concrete IP address families, IPv4 and IPv6.
     */
    private fun isInet4Or6Address(it: InetAddress): Boolean {
        return it is Inet4Address || it is Inet6Address
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913945528596334L)
    }
}
