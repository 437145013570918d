/*
 * Stand-in for the program's native Windows libraries (the utility, trace-writer, printer,
 * reporting, web, streaming, build-info, Bluetooth and security libraries and the interface-device
 * drivers), which are not in the repository and do not run off Windows. It is not a rebuild of them:
 * every entry point answers that the library is not available, and the install check answers no;
 * the trace writer's revision is the one of the recording the catalog ships (src/main/catalog/
 * make_recording.py). Nothing is read, written, decoded or sent. stubs/native/install.sh builds it
 * under the file names the program loads.
 */
#include <jni.h>

#define NOT_AVAILABLE (-1)
#define NO 0
#define TRACE_REVISION 1

/* VATFunctions.VCI.Security.SecurityFordDll */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VATFunctions_VCI_Security_SecurityFordDll_fGetKey(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jintArray p4, jcharArray p5) { return NOT_AVAILABLE; }

/* Kernel.BTUtility */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLGetRadios(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLStartDeviceScan(JNIEnv *env, jobject self, jboolean p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLStopDeviceScan(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLScanStatus(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLGetDeviceCount(JNIEnv *env, jobject self, jboolean p0, jint p1, jcharArray p2, jint p3, jint p4, jint p5, jobjectArray p6, jobjectArray p7, jintArray p8) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLPairDevice(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLSelectDevice(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLIsDevicePaired(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLLatencyTest(JNIEnv *env, jobject self, jint p0, jcharArray p1, jintArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLReselectDevice(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BTUtility_fDLLUnloadBTLib(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }

/* Kernel.WebInterface.StreamingAPI */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_StreamingAPI_fDLLStartStreaming(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jcharArray p6, jint p7, jcharArray p8, jint p9, jcharArray p10, jint p11, jcharArray p12) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_StreamingAPI_fDLLSendStandardPayload(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jobjectArray p6, jobjectArray p7, jobjectArray p8, jintArray p9, jobjectArray p10, jdoubleArray p11, jobjectArray p12, jcharArray p13) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_StreamingAPI_fDLLStopStreaming(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_StreamingAPI_fDLLSendAlert(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jcharArray p6, jint p7, jcharArray p8) { return NOT_AVAILABLE; }

/* Kernel.WebInterface.JMCHWebServiceAPI */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_JMCHWebServiceAPI_fDLLGetFileList(JNIEnv *env, jobject self, jstring p0, jstring p1, jstring p2, jstring p3, jintArray p4, jobjectArray p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_JMCHWebServiceAPI_fDLLDownloadFileByType(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jcharArray p6, jint p7, jcharArray p8, jint p9, jcharArray p10, jint p11, jintArray p12, jcharArray p13) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_JMCHWebServiceAPI_fDLLPingServer(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_JMCHWebServiceAPI_fDLLGetLicenseFile(JNIEnv *env, jobject self, jstring p0, jstring p1, jstring p2, jstring p3, jstring p4, jcharArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_WebInterface_JMCHWebServiceAPI_fDLLDownloadFile(JNIEnv *env, jobject self, jstring p0, jstring p1, jstring p2, jstring p3, jstring p4, jstring p5, jcharArray p6) { return NOT_AVAILABLE; }

/* Kernel.PrinterInterface.PrinterInterface */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLInit(JNIEnv *env, jobject self, jcharArray p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLGetSoftSwitchStatus(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLSetSoftSwitchStatus(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLSetLanguage(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLLineFeed(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLCarriageReturn(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLGetPrinterStatus(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLPrintText(JNIEnv *env, jobject self, jcharArray p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLPrintBMP(JNIEnv *env, jobject self, jcharArray p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLOpenCommPort(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_PrinterInterface_PrinterInterface_fDLLCloseCommPort(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }

/* Kernel.DalrarelUtilityWrapper */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fGetRegKeyDword(JNIEnv *env, jclass cls, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jintArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fGetRegKeyString(JNIEnv *env, jclass cls, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jcharArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fGetJ2534Vendors(JNIEnv *env, jclass cls, jintArray p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fIsInstallRunningNative(JNIEnv *env, jclass cls) { return NO; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fAESDecryptNative(JNIEnv *env, jclass cls, jcharArray p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fSetRegKeyDword(JNIEnv *env, jclass cls, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jint p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_DalrarelUtilityWrapper_fSetRegKeyString(JNIEnv *env, jclass cls, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jcharArray p5, jint p6) { return NOT_AVAILABLE; }

/* Kernel.BuildInterface.BuildAPI */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BuildInterface_BuildAPI_fDLLGetBuildInfo(JNIEnv *env, jobject self, jint p0, jobjectArray p1, jint p2, jcharArray p3, jcharArray p4) { return NOT_AVAILABLE; }

/* Kernel.BinaryTrace.BinaryFileWriter */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddSMState(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddMachineInfo(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jintArray p3, jintArray p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddLinkMsg(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jcharArray p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddLanguage(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddBookmark(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jcharArray p4, jint p5, jint p6, jcharArray p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddOption(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jcharArray p4, jint p5, jcharArray p6, jint p7, jint p8, jcharArray p9, jint p10, jcharArray p11, jobjectArray p12, jintArray p13, jint p14) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLWriteFile(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jcharArray p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAppendFile(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jcharArray p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddDataMapItem(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7, jint p8, jint p9, jint p10, jint p11, jint p12, jint p13, jint p14, jint p15, jint p16, jdouble p17, jdouble p18, jint p19, jcharArray p20, jint p21, jint p22, jcharArray p23, jint p24, jcharArray p25, jint p26, jcharArray p27, jint p28, jcharArray p29, jint p30, jcharArray p31, jint p32, jcharArray p33, jint p34, jint p35, jintArray p36, jintArray p37, jint p38, jint p39, jintArray p40, jintArray p41, jint p42, jint p43, jint p44, jcharArray p45, jint p46, jcharArray p47, jint p48) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddFault(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jcharArray p7, jint p8, jint p9, jint p10, jcharArray p11, jint p12, jint p13, jint p14, jcharArray p15, jint p16, jint p17, jcharArray p18, jint p19, jint p20, jint p21, jint p22, jint p23, jint p24, jcharArray p25, jint p26, jint p27, jcharArray p28, jint p29, jint p30, jcharArray p31, jint p32, jint p33, jint p34) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddFaultDetails(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7, jint p8, jint p9, jint p10, jintArray p11, jintArray p12) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddParameter(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3, jint p4, jcharArray p5, jdouble p6, jint p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddStringParameter(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3, jint p4, jcharArray p5, jint p6, jcharArray p7, jint p8) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddHeaderProperty(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jint p6, jcharArray p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLStartNewFile(JNIEnv *env, jobject self, jint p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLCopyStrings(JNIEnv *env, jobject self, jint p0, jint p1, jbyteArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddDataListChange(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jintArray p5, jobjectArray p6, jintArray p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddNodeInfo(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jcharArray p5, jint p6, jcharArray p7, jint p8, jintArray p9, jobjectArray p10, jintArray p11, jobjectArray p12, jint p13, jint p14, jint p15) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddExceptionInfo(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddErrorLogInfo(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddNavigationLogInfo(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLDefinedConvertedPid(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jcharArray p4, jint p5, jcharArray p6, jint p7, jcharArray p8, jint p9, jcharArray p10, jint p11, jcharArray p12, jint p13, jint p14, jintArray p15, jobjectArray p16) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddConvertedValue(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jdouble p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddStringValue(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2, jint p3, jint p4, jcharArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLAddVCIDebugInfo(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLOpenFileObject(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLGetRegKeyDword(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jintArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLSetRegKeyDword(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jint p5, jint p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLGetRegKeyString(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jcharArray p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLSetRegKeyString(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jint p5, jcharArray p6, jint p7, jcharArray p8) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLDeleteRegKey(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2, jcharArray p3, jint p4, jcharArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLDeleteToRecycleBin(JNIEnv *env, jobject self, jstring p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLReadHeaderInfo(JNIEnv *env, jobject self, jcharArray p0, jint p1, jcharArray p2, jcharArray p3, jcharArray p4, jcharArray p5, jcharArray p6, jcharArray p7, jcharArray p8, jint p9, jintArray p10) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLReadDecodeOptions(JNIEnv *env, jobject self, jcharArray p0, jint p1, jobjectArray p2, jint p3, jintArray p4, jobjectArray p5, jint p6, jint p7) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLGetBinaryRevision(JNIEnv *env, jobject self) { return TRACE_REVISION; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLShowWindowsNetworkSettings(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_BinaryTrace_BinaryFileWriter_fDLLInit(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }

/* Kernel.ReportingInterface.ReportingAPI */
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMAddShippingCode(JNIEnv *env, jobject self, jstring p0, jchar p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMAddDateTime(JNIEnv *env, jobject self, jstring p0, jstring p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetAbortedFlag(JNIEnv *env, jobject self, jchar p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetCSN(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetDisconnectFlags(JNIEnv *env, jobject self, jchar p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetDPN(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetEngineType(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetFault(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetOperatorNickname(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetOptionString(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetProductionYear(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetRetestFlag(JNIEnv *env, jobject self, jchar p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetStaticPassFail(JNIEnv *env, jobject self, jchar p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTCA(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTestProgramName(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTestProgramRevision(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTestTableRevision(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTestType(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetTimeoutFlag(JNIEnv *env, jobject self, jchar p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetUserValue(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLGMSetVin(JNIEnv *env, jobject self, jstring p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLSendReport(JNIEnv *env, jobject self, jcharArray p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_Kernel_ReportingInterface_ReportingAPI_fDLLClearReport(JNIEnv *env, jobject self, jcharArray p0) { return NOT_AVAILABLE; }

/* VCI.Hardware.FTDIIDriver */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_FTDIIDriver_FDSetConfigFileName(JNIEnv *env, jobject self, jcharArray p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_FTDIIDriver_FDOpen(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_FTDIIDriver_FDClose(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_FTDIIDriver_FDWrite(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_FTDIIDriver_FDRead(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }

/* VCI.Hardware.SerialDriver */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_SerialDriver_SDSetComPortCfg(JNIEnv *env, jobject self, jcharArray p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_SerialDriver_SDOpen(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_SerialDriver_SDClose(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_SerialDriver_SDWrite(JNIEnv *env, jobject self, jint p0, jcharArray p1, jint p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_SerialDriver_SDRead(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }

/* VCI.Hardware.PMDDriver */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDOpen(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDCfgAnalog(JNIEnv *env, jobject self, jint p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDCfgDigital(JNIEnv *env, jobject self, jint p0, jint p1, jint p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDDigitalOut(JNIEnv *env, jobject self, jint p0, jint p1, jint p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDDigitalIn(JNIEnv *env, jobject self, jint p0, jint p1, jintArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_PMDDriver_PMDAnalogIn(JNIEnv *env, jobject self, jint p0, jint p1, jdoubleArray p2) { return NOT_AVAILABLE; }

/* VCI.Hardware.HardwareCW */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWOpen(JNIEnv *env, jobject self, jintArray p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWClose(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWConnect(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jintArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWPerformInit(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jintArray p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWConfigure(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWConfigureJ2435DLLINterface(JNIEnv *env, jobject self, jint p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWDisconnect(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWStartMsgFilter(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7, jintArray p8, jint p9) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWStopMsgFilter(JNIEnv *env, jobject self, jint p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWWriteMsgs(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jint p4, jint p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWReadMsgsPacket(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jlongArray p3, jintArray p4, jintArray p5, jintArray p6, jintArray p7, jobjectArray p8) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWReadVersion(JNIEnv *env, jobject self, jint p0, jobjectArray p1, jintArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_SetHardwareConfiguration(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3, jint p4, jint p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_GetHardwareConfiguration(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3, jintArray p4, jintArray p5, jcharArray p6) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWSetVoltage(JNIEnv *env, jobject self, jint p0, jint p1, jint p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWFlash(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jcharArray p3, jint p4, jintArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWFlash2(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jobject p3) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_CWSendHWMessage(JNIEnv *env, jobject self, jint p0, jint p1, jint p2, jint p3, jcharArray p4, jcharArray p5) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLGetRadios(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLStartDeviceScan(JNIEnv *env, jobject self, jboolean p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLStopDeviceScan(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLScanStatus(JNIEnv *env, jobject self) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLGetDeviceCount(JNIEnv *env, jobject self, jboolean p0, jint p1, jcharArray p2, jint p3, jint p4, jint p5, jobjectArray p6, jobjectArray p7, jintArray p8) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLPairDevice(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLSelectDevice(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLIsDevicePaired(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLLatencyTest(JNIEnv *env, jobject self, jint p0, jcharArray p1, jintArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLReselectDevice(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_HardwareCW_fDLLPairByAddess(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }

/* VCI.Hardware.MIOBDriver */
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBOpen(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBClose(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBCfgDigital(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBDigitalOut(JNIEnv *env, jobject self, jint p0, jint p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBDigitalIn(JNIEnv *env, jobject self, jint p0, jintArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBAnalogIn(JNIEnv *env, jobject self, jint p0, jdoubleArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBStringIn(JNIEnv *env, jobject self, jint p0, jcharArray p1) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_MIOBStringOut(JNIEnv *env, jobject self, jint p0, jint p1, jcharArray p2) { return NOT_AVAILABLE; }
JNIEXPORT jint JNICALL Java_com_Dalrarel_VCI_Hardware_MIOBDriver_JavaCrash(JNIEnv *env, jobject self, jint p0) { return NOT_AVAILABLE; }
