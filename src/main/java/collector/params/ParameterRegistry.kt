package collector.params

import android.app.Application
import app.info.bluetooth.BluetoothAddressInfo
import app.info.bluetooth.BluetoothEnabledInfo
import app.info.bluetooth.BondedAddressInfo
import app.info.bluetooth.BondedNameInfo
import app.buildinfo.Abis32Info
import app.buildinfo.Abis64Info
import app.buildinfo.BoardInfo
import app.buildinfo.BootloaderInfo
import app.buildinfo.BrandInfo
import app.buildinfo.BuildIdInfo
import app.buildinfo.BuildTagsInfo
import app.buildinfo.BuildTimeInfo
import app.buildinfo.BuildTypeInfo
import app.buildinfo.BuildUserInfo
import app.buildinfo.DeviceInfo
import app.buildinfo.DisplayInfo
import app.buildinfo.FingerprintInfo
import app.buildinfo.HardwareInfo
import app.buildinfo.ManufacturerInfo
import app.buildinfo.ProductInfo
import app.buildinfo.RadioVersionInfo
import app.buildinfo.SerialInfo
import app.sysversion.PreviewSdkInfo
import app.sysversion.SdkIntInfo
import app.sysversion.SecurityPatchInfo
import app.sysversion.VersionCodenameInfo
import app.sysversion.VersionIncrementalInfo
import display.metrics.DpiBucket
import display.metrics.LogicalDensity
import display.metrics.ScaledDensity
import display.metrics.XDpi
import display.metrics.YDpi
import app.environment.BluetoothNameInfo
import app.environment.DeviceModelInfo
import app.environment.DisplaySize
import app.environment.FixedValue
import app.environment.IpAddressInfo
import app.environment.LatitudeInfo
import app.environment.LocaleInfo
import app.environment.LocationProvider
import app.environment.LongitudeInfo
import app.environment.PackageNameProbe
import app.environment.PlatformName
import app.environment.ReleaseName
import app.environment.SdkCodename
import app.environment.SdkIdentifierInfo
import app.environment.SystemPropertyValue
import app.environment.TimezoneOffset
import app.settings.probe.GlobalSettingCheckA
import app.settings.probe.GlobalSettingCheckB
import app.settings.probe.GlobalSettingCheckC
import app.settings.probe.GlobalSettingCheckD
import app.settings.probe.GlobalSettingCheckE
import app.settings.probe.GlobalSettingCheckF
import app.settings.probe.GlobalSettingCheckG
import app.settings.probe.GlobalSettingCheckH
import app.settings.probe.GlobalSettingCheckI
import app.settings.probe.GlobalSettingCheckJ
import app.settings.probe.KeyedStringProbe
import app.settings.probe.LongStringProbe
import app.settings.probe.MediumStringProbe
import app.settings.probe.NamedStringProbe
import app.settings.probe.RangedStringProbe
import app.settings.probe.ScopedStringProbe
import app.settings.probe.ShortStringProbe
import app.settings.probe.TypedStringProbe
import app.locale.LocaleCountCheck
import app.info.result.InfoResult
import app.info.result.ValueProvider
import app.probe.location.ApiLevel21Probe
import app.probe.location.ApiLevel28Probe
import app.probe.location.ApiLevel30Probe
import app.probe.location.CarrierProbe
import app.probe.location.ClipboardProbe
import app.probe.location.DeviceStringProbe
import app.probe.location.InstallSourceProbe
import app.probe.location.ListedStringProbe
import app.probe.location.LocaleProbe
import app.probe.location.LocationModeProbe
import app.probe.location.ProviderLookupProbe
import app.probe.location.ProviderQueryProbe
import app.probe.location.ProviderReadProbe
import app.probe.location.ProviderStatusProbe
import app.probe.location.RegionProbe
import app.probe.location.SecureSettingProbe
import app.probe.location.ShortClipboardProbe
import app.probe.location.TimezoneProbe
import app.probe.location.UnsupportedProbe
import storage.TotalStorageSize
import app.storage.ExternalStorageCheck
import app.system.InstallerCheck
import app.system.RestrictedCheck
import app.system.SafeModeCheck
import app.system.SharedLibraryCheck
import app.system.SystemFeatureCheck
import app.probe.device.AccountProbe
import app.probe.device.ApiLevel23Probe
import app.probe.device.DeviceIdProbe
import app.probe.device.DeviceStatusProbe
import app.probe.device.HardwareProbe
import app.probe.device.PackageProbe
import app.probe.device.PropertyCheck1
import app.probe.device.PropertyCheck10
import app.probe.device.PropertyCheck11
import app.probe.device.PropertyCheck12
import app.probe.device.PropertyCheck13
import app.probe.device.PropertyCheck14
import app.probe.device.PropertyCheck2
import app.probe.device.PropertyCheck3
import app.probe.device.PropertyCheck4
import app.probe.device.PropertyCheck5
import app.probe.device.PropertyCheck6
import app.probe.device.PropertyCheck7
import app.probe.device.PropertyCheck8
import app.probe.device.PropertyCheck9
import app.probe.device.SensorProbe
import app.probe.device.ServiceStateProbe
import app.probe.device.SettingsProbe
import app.probe.device.SecureSettingProbe as SystemSettingProbe
import app.probe.device.ClipboardProbe as SystemSettingReader
import app.telephony.DataNetworkTypeInfo
import app.telephony.DeviceId
import app.telephony.DeviceSoftwareVersion
import app.telephony.GroupIdLevel1
import app.telephony.HasIccCard
import app.telephony.HearingAidCompatibility
import app.telephony.Line1NumberInfo
import app.telephony.ManufacturerCodeInfo
import app.telephony.MmsUaProfUrlInfo
import app.telephony.MmsUserAgentInfo
import app.telephony.MultiSimInfo
import app.telephony.NetworkCountryIsoFallbackInfo
import app.telephony.NetworkCountryIsoInfo
import app.telephony.NetworkOperatorInfo
import app.telephony.NetworkOperatorNameInfo
import app.telephony.NetworkRoaming
import app.telephony.PhoneCountInfo
import app.telephony.PhoneTypeReader
import app.telephony.SimCarrierId
import app.telephony.SimCarrierIdName
import app.telephony.SimCarrierIdNameReader
import app.telephony.SimCarrierIdReader
import app.telephony.SimCountryReader
import app.telephony.SimOperatorName
import app.telephony.SimOperatorReader
import app.telephony.SimSerialNumber
import app.telephony.SimState
import app.telephony.SmsCapable
import app.telephony.SubscriberId
import app.telephony.SubscriptionId
import app.telephony.TtyMode
import app.telephony.VoiceCapableInfo
import app.telephony.VoiceMailAlphaTagInfo
import app.telephony.VoiceMailNumberInfo
import app.telephony.WorldPhoneInfo
import app.webview.UserAgentReader
import app.wifi.BssidReader
import app.wifi.EnhancedPowerReader
import app.wifi.FiveGhzSupportReader
import app.wifi.NetworkIdReader
import app.wifi.P2pReader
import app.wifi.PasspointFqdnReader
import app.wifi.PasspointStateProvider
import app.wifi.PreferredNetworkOffloadReader
import app.wifi.RttSupportReader
import app.wifi.ScanAlwaysReader
import app.wifi.SixGhzSupportReader
import app.wifi.SsidStateProvider
import app.wifi.TdlsReader
import app.wifi.UnsupportedStateProvider

/**
 * Builds the map of parameter IDs to [InfoResult] values used during data collection.
 *
 * Parameters can be marked as restricted through [restrictedParameters]. When a restricted
 * parameter ID appears in this list, collection stores [InfoResult.ErrorResult] with
 * [InfoResult.ErrorResult.FailureReason.RESTRICTED] and does not invoke the parameter provider.
 *
 * Latitude (`C011`) and longitude (`C012`) share one location source, which is only created
 * when at least one of the two is not restricted.
 */
class ParameterRegistry(
    private val application: `Application`,
    private val restrictedParameters: Collection<String>?,
) {
    /**
     * Built once, eagerly, during construction: every provider that is not restricted runs here,
     * on the constructing thread, before the instance is usable. mutableMapOf keeps insertion
     * order, so iterating this map follows the order of the calls below, not the numeric order of
     * the IDs. Each ID is written once; reusing an ID would silently overwrite the earlier entry.
     */
    val parameters: Map<String, InfoResult> = mutableMapOf<String, InfoResult>().also {
        addCommonParameters(it)
        addTelephonyParameters(it)
        addWifiParameters(it)
        addBluetoothParameters(it)
        addBuildParameters(it)
        addBuildVersionParameters(it)
        addSettingsSecureParameters(it)
        addSettingsGlobalParameters(it)
        addSettingsSystemParameters(it)
        addPackageManagerParameters(it)
        addEnvironmentParameters(it)
        addLocaleParameters(it)
        addDisplayMetricsParameters(it)
        addStatsFsParameters(it)
        addWebViewParameters(it)
    }

    /**
     * C011 and C012 are added between C010 and C013 by addLocationResults rather than through
     * addParameter, so the C-series keeps its numeric insertion order while sharing one location
     * source.
     */
    private fun addCommonParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "C001") { PlatformName() }
        addParameter(parameterMap, "C002") { DeviceModelInfo() }
        addParameter(parameterMap, "C003") { SdkCodename() }
        addParameter(parameterMap, "C004") { ReleaseName() }
        addParameter(parameterMap, "C005") { LocaleInfo(application) }
        addParameter(parameterMap, "C006") { TimezoneOffset() }
        addParameter(parameterMap, "C008") { DisplaySize(application) }
        addParameter(parameterMap, "C009") { BluetoothNameInfo(application) }
        addParameter(parameterMap, "C010") { IpAddressInfo(application) }
        // Writes both C011 and C012 together; their restriction handling differs from addParameter
        // and is described on addLocationResults.
        addLocationResults(parameterMap)
        addParameter(parameterMap, "C013") { PackageNameProbe(application) }
        addParameter(parameterMap, "C014") { SdkIdentifierInfo(application) }
        addParameter(parameterMap, "C015") { FixedValue() }
        addParameter(parameterMap, "C016") { SystemPropertyValue() }
    }

    private fun addTelephonyParameters(parameterMap: MutableMap<String, InfoResult>) {
        // Every telephony provider receives the application so it can reach system services. When
        // one of these IDs is restricted, its constructor is never called.
        addParameter(parameterMap, "A001") { DeviceId(application) }
        addParameter(parameterMap, "A002") { SubscriberId(application) }
        addParameter(parameterMap, "A003") { DeviceSoftwareVersion(application) }
        addParameter(parameterMap, "A004") { GroupIdLevel1(application) }
        addParameter(parameterMap, "A005") { Line1NumberInfo(application) }
        addParameter(parameterMap, "A006") { MmsUaProfUrlInfo(application) }
        addParameter(parameterMap, "A007") { MmsUserAgentInfo(application) }
        addParameter(parameterMap, "A008") { NetworkCountryIsoInfo(application) }
        addParameter(parameterMap, "A009") { NetworkOperatorInfo(application) }
        addParameter(parameterMap, "A010") { NetworkOperatorNameInfo(application) }
        addParameter(parameterMap, "A011") { DataNetworkTypeInfo(application) }
        addParameter(parameterMap, "A012") { PhoneCountInfo(application) }
        addParameter(parameterMap, "A013") { PhoneTypeReader(application) }
        addParameter(parameterMap, "A014") { SimCountryReader(application) }
        addParameter(parameterMap, "A015") { SimOperatorReader(application) }
        addParameter(parameterMap, "A016") { SimOperatorName(application) }
        addParameter(parameterMap, "A017") { SimSerialNumber(application) }
        addParameter(parameterMap, "A018") { SimState(application) }
        addParameter(parameterMap, "A019") { VoiceMailAlphaTagInfo(application) }
        addParameter(parameterMap, "A020") { VoiceMailNumberInfo(application) }
        addParameter(parameterMap, "A021") { HasIccCard(application) }
        addParameter(parameterMap, "A022") { HearingAidCompatibility(application) }
        addParameter(parameterMap, "A023") { NetworkRoaming(application) }
        addParameter(parameterMap, "A024") { SmsCapable(application) }
        addParameter(parameterMap, "A025") { TtyMode(application) }
        addParameter(parameterMap, "A026") { VoiceCapableInfo(application) }
        addParameter(parameterMap, "A027") { WorldPhoneInfo(application) }
        addParameter(parameterMap, "A138") { SimCarrierIdReader(application) }
        addParameter(parameterMap, "A139") { SimCarrierIdNameReader(application) }
        addParameter(parameterMap, "A140") { ManufacturerCodeInfo(application) }
        addParameter(parameterMap, "A141") { SimCarrierId(application) }
        addParameter(parameterMap, "A142") { SimCarrierIdName(application) }
        addParameter(parameterMap, "A143") { MultiSimInfo(application) }
        addParameter(parameterMap, "A144") { NetworkCountryIsoFallbackInfo(application) }
        addParameter(parameterMap, "A145") { SubscriptionId(application) }
    }

    private fun addWifiParameters(parameterMap: MutableMap<String, InfoResult>) {
        // A028 is the only Wi-Fi entry built without the application.
        addParameter(parameterMap, "A028") { UnsupportedStateProvider() }
        addParameter(parameterMap, "A029") { BssidReader(application) }
        addParameter(parameterMap, "A030") { SsidStateProvider(application) }
        addParameter(parameterMap, "A031") { NetworkIdReader(application) }
        addParameter(parameterMap, "A032") { FiveGhzSupportReader(application) }
        addParameter(parameterMap, "A033") { RttSupportReader(application) }
        addParameter(parameterMap, "A034") { EnhancedPowerReader(application) }
        addParameter(parameterMap, "A035") { P2pReader(application) }
        addParameter(parameterMap, "A036") { PreferredNetworkOffloadReader(application) }
        addParameter(parameterMap, "A037") { ScanAlwaysReader(application) }
        addParameter(parameterMap, "A038") { TdlsReader(application) }
        addParameter(parameterMap, "A146") { SixGhzSupportReader(application) }
        addParameter(parameterMap, "A147") { PasspointFqdnReader(application) }
        addParameter(parameterMap, "A148") { PasspointStateProvider(application) }
    }

    private fun addBluetoothParameters(parameterMap: MutableMap<String, InfoResult>) {
        // A149 sits between A040 and A041, so the Bluetooth entries are inserted out of numeric
        // order. Anything that depends on map order sees A149 before A041.
        addParameter(parameterMap, "A039") { BluetoothAddressInfo(application) }
        addParameter(parameterMap, "A040") { BondedAddressInfo(application) }
        addParameter(parameterMap, "A149") { BondedNameInfo(application) }
        addParameter(parameterMap, "A041") { BluetoothEnabledInfo(application) }
    }

    private fun addBuildParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A042") { BoardInfo() }
        addParameter(parameterMap, "A043") { BootloaderInfo() }
        addParameter(parameterMap, "A044") { BrandInfo() }
        addParameter(parameterMap, "A045") { DeviceInfo() }
        addParameter(parameterMap, "A046") { DisplayInfo() }
        addParameter(parameterMap, "A047") { FingerprintInfo() }
        addParameter(parameterMap, "A048") { HardwareInfo() }
        addParameter(parameterMap, "A049") { BuildIdInfo() }
        addParameter(parameterMap, "A050") { ManufacturerInfo() }
        addParameter(parameterMap, "A051") { ProductInfo() }
        addParameter(parameterMap, "A052") { RadioVersionInfo() }
        addParameter(parameterMap, "A053") { SerialInfo() }
        addParameter(parameterMap, "A054") { Abis32Info() }
        addParameter(parameterMap, "A055") { Abis64Info() }
        addParameter(parameterMap, "A056") { BuildTagsInfo() }
        addParameter(parameterMap, "A057") { BuildTimeInfo() }
        addParameter(parameterMap, "A058") { BuildTypeInfo() }
        addParameter(parameterMap, "A059") { BuildUserInfo() }
    }

    private fun addBuildVersionParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A060") { VersionCodenameInfo() }
        addParameter(parameterMap, "A061") { VersionIncrementalInfo() }
        addParameter(parameterMap, "A062") { PreviewSdkInfo() }
        addParameter(parameterMap, "A063") { SdkIntInfo() }
        addParameter(parameterMap, "A064") { SecurityPatchInfo() }
    }

    private fun addSettingsSecureParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A065") { SecureSettingProbe(application) }
        addParameter(parameterMap, "A066") { ClipboardProbe(application) }
        addParameter(parameterMap, "A067") { ShortClipboardProbe(application) }
        addParameter(parameterMap, "A068") { LocaleProbe(application) }
        addParameter(parameterMap, "A069") { TimezoneProbe(application) }
        addParameter(parameterMap, "A071") { RegionProbe(application) }
        addParameter(parameterMap, "A073") { CarrierProbe(application) }
        addParameter(parameterMap, "A074") { ListedStringProbe(application) }
        addParameter(parameterMap, "A075") { DeviceStringProbe(application) }
        addParameter(parameterMap, "A076") { InstallSourceProbe(application) }
        addParameter(parameterMap, "A077") { LocationModeProbe(application) }
        addParameter(parameterMap, "A078") { ApiLevel21Probe(application) }
        addParameter(parameterMap, "A079") { UnsupportedProbe() }
        addParameter(parameterMap, "A080") { ProviderStatusProbe(application) }
        addParameter(parameterMap, "A081") { ProviderQueryProbe(application) }
        addParameter(parameterMap, "A082") { ProviderLookupProbe(application) }
        addParameter(parameterMap, "A083") { ProviderReadProbe(application) }
        addParameter(parameterMap, "A150") { ApiLevel28Probe(application) }
        addParameter(parameterMap, "A151") { ApiLevel30Probe(application) }
    }

    private fun addSettingsGlobalParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A084") { GlobalSettingCheckA(application) }
        addParameter(parameterMap, "A085") { GlobalSettingCheckB(application) }
        addParameter(parameterMap, "A086") { GlobalSettingCheckC(application) }
        addParameter(parameterMap, "A087") { GlobalSettingCheckD(application) }
        addParameter(parameterMap, "A088") { GlobalSettingCheckF(application) }
        addParameter(parameterMap, "A089") { GlobalSettingCheckG(application) }
        // A070 and A072 belong to this group even though their numbers fall inside the
        // secure-settings range. Moving them into addSettingsSecureParameters would change the
        // map's iteration order, but not its contents.
        addParameter(parameterMap, "A070") { GlobalSettingCheckH(application) }
        addParameter(parameterMap, "A090") { GlobalSettingCheckI(application) }
        addParameter(parameterMap, "A072") { GlobalSettingCheckJ(application) }
        addParameter(parameterMap, "A091") { ShortStringProbe(application) }
        addParameter(parameterMap, "A092") { MediumStringProbe(application) }
        addParameter(parameterMap, "A093") { LongStringProbe(application) }
        addParameter(parameterMap, "A094") { NamedStringProbe(application) }
        addParameter(parameterMap, "A095") { ScopedStringProbe(application) }
        addParameter(parameterMap, "A096") { KeyedStringProbe(application) }
        addParameter(parameterMap, "A097") { TypedStringProbe(application) }
        addParameter(parameterMap, "A098") { RangedStringProbe(application) }
        // A152 is the last entry in this group, after the A091–A098 string probes, even though its
        // class sorts with the other GlobalSettingCheck classes.
        addParameter(parameterMap, "A152") { GlobalSettingCheckE(application) }
    }

    private fun addSettingsSystemParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A099") { DeviceStatusProbe(application) }
        addParameter(parameterMap, "A100") { SettingsProbe(application) }
        addParameter(parameterMap, "A101") { AccountProbe(application) }
        addParameter(parameterMap, "A102") { SystemSettingProbe(application) }
        addParameter(parameterMap, "A103") { ApiLevel23Probe(application) }
        addParameter(parameterMap, "A104") { SystemSettingReader(application) }
        addParameter(parameterMap, "A105") { ServiceStateProbe(application) }
        addParameter(parameterMap, "A106") { DeviceIdProbe(application) }
        addParameter(parameterMap, "A107") { PackageProbe(application) }
        addParameter(parameterMap, "A108") { SensorProbe(application) }
        addParameter(parameterMap, "A109") { PropertyCheck1(application) }
        addParameter(parameterMap, "A110") { HardwareProbe(application) }
        addParameter(parameterMap, "A111") { PropertyCheck2(application) }
        addParameter(parameterMap, "A112") { PropertyCheck3(application) }
        addParameter(parameterMap, "A113") { PropertyCheck4(application) }
        addParameter(parameterMap, "A114") { PropertyCheck5(application) }
        addParameter(parameterMap, "A115") { PropertyCheck6(application) }
        addParameter(parameterMap, "A116") { PropertyCheck7(application) }
        addParameter(parameterMap, "A117") { PropertyCheck8(application) }
        addParameter(parameterMap, "A118") { PropertyCheck9(application) }
        addParameter(parameterMap, "A119") { PropertyCheck10(application) }
        addParameter(parameterMap, "A120") { PropertyCheck11(application) }
        addParameter(parameterMap, "A121") { PropertyCheck12(application) }
        addParameter(parameterMap, "A122") { PropertyCheck13(application) }
        addParameter(parameterMap, "A123") { PropertyCheck14(application) }
    }

    private fun addPackageManagerParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A124") { SafeModeCheck(application) }
        addParameter(parameterMap, "A125") { RestrictedCheck() }
        addParameter(parameterMap, "A126") { InstallerCheck(application) }
        addParameter(parameterMap, "A127") { SystemFeatureCheck(application) }
        addParameter(parameterMap, "A128") { SharedLibraryCheck(application) }
    }

    private fun addEnvironmentParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A129") { ExternalStorageCheck() }
    }

    private fun addLocaleParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A130") { LocaleCountCheck(application) }
    }

    private fun addDisplayMetricsParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A131") { LogicalDensity(application) }
        addParameter(parameterMap, "A132") { DpiBucket(application) }
        addParameter(parameterMap, "A133") { ScaledDensity(application) }
        addParameter(parameterMap, "A134") { XDpi(application) }
        addParameter(parameterMap, "A135") { YDpi(application) }
    }

    private fun addStatsFsParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A136") { TotalStorageSize() }
    }

    private fun addWebViewParameters(parameterMap: MutableMap<String, InfoResult>) {
        addParameter(parameterMap, "A137") { UserAgentReader(application) }
    }

    /**
     * The provider is passed as a lambda, so a restricted ID never constructs its ValueProvider
     * and never reads its value. Any side effects or system calls of that provider are skipped
     * entirely, not just discarded. The assignment is unconditional: a second call with the same
     * paramId replaces the first result.
     */
    private fun addParameter(
        parameterMap: MutableMap<String, InfoResult>,
        paramId: String,
        defaultValueProvider: () -> ValueProvider,
    ) {
        // Restriction is checked before the lambda runs. Swapping the order would run the provider
        // even when its result is then thrown away.
        val restrictedResult = getRestrictedFailureResult(paramId)
        // The value is read immediately, not deferred. Nothing here catches an exception from the
        // provider's constructor or from value, so such an exception propagates out of the
        // ParameterRegistry constructor.
        val result = restrictedResult ?: defaultValueProvider().getValue()
        parameterMap[paramId] = result
    }

    /**
     * A null restrictedParameters means nothing is restricted. Matching is exact, case-sensitive
     * String equality against the ID. For example, "c011" or "C011 " would not restrict C011. Each
     * call creates a fresh ErrorResult instance, not a shared one.
     */
    private fun getRestrictedFailureResult(paramId: String): InfoResult? = if (restrictedParameters?.contains(paramId) == true) {
        InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.RESTRICTED)
    } else {
        null
    }

    private fun addLocationResults(parameterMap: MutableMap<String, InfoResult>) {
        // Both restriction results are computed before anything else so the shared location source
        // can be skipped when neither value is needed.
        val latitudeRestrictedResult = getRestrictedFailureResult("C011")
        val longitudeRestrictedResult = getRestrictedFailureResult("C012")
        // This path is taken only when both IDs are restricted. It stores the two RESTRICTED
        // errors and never creates a LocationProvider, so location access is avoided completely.
        if (latitudeRestrictedResult != null && longitudeRestrictedResult != null) {
            parameterMap["C011"] = latitudeRestrictedResult
            parameterMap["C012"] = longitudeRestrictedResult
            return
        }

        // Created once and shared by LatitudeInfo and LongitudeInfo, so both values come from the
        // same source instance rather than from two independent lookups. It is created even if
        // only one of the two IDs is unrestricted.
        val locationProvider = LocationProvider(application)
        // If only C011 is restricted, it stores the error here while C012 still reads from the
        // provider below. The reverse case works the same way, so a partial restriction never
        // blocks the other coordinate.
        parameterMap["C011"] = latitudeRestrictedResult ?: LatitudeInfo(locationProvider).getValue()
        parameterMap["C012"] = longitudeRestrictedResult ?: LongitudeInfo(locationProvider).getValue()
    }
}
