/*
 * Binds Java methods to functions of a native library through JNA, each method calling the
 * exported function of the same name. InitCommunicationKey hands out a key through its
 * IntByReference, and every other method takes a key as nKey, so a key must exist first. Reads
 * either fill one Structure or copy records into a caller-supplied byte array of BufferSize bytes,
 * several reporting a count through outCount. Writes pass HISTORY_VALUE or POINT_VALUE arrays with
 * a short count.
 */
package com.dalletra;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public interface IRuntime extends Library {
    /**
     * The library loads when the interface is first initialised, so if it cannot be loaded, the
     * first use of INSTANCE fails.
     */
    IRuntime INSTANCE = Native.loadLibrary("eDosProxyApi", IRuntime.class);

    /**
     * JNA passes the Java boolean as a native int of 0 or 1. The key the function writes is read
     * afterwards with key.getValue().
     */
    int InitCommunicationKey(IntByReference key, boolean bUDPCommunication, String recvBuffer, int ReceivePt);

    int ConnectToServer(int nKey,
                        String serverIP,
                        short nPort);

    boolean IsConnected(int nKey);

    int DisposeKey(int nKey);

    /**
     * PointNum tells the native side how many array elements to read; as a short it cannot exceed
     * 32767.
     */
    int SendMultiPoint(int nKey, POINT_VALUE[] pPointValList, short PointNum);

    int SendSinglePoint(int nKey,
                        String pNameBuf,
                        HISTORY_VALUE[] ValList,
                        short ValNum);

    /**
     * With ByReference, JNA writes the structure to native memory before the call and reads it
     * back afterwards, so its fields hold what the function stored.
     */
    int GetRTValue(int nKey,
                   String pointName,
                   HISTORY_VALUE.ByReference pointValue);

    /**
     * JNA turns the String[] into a NULL-terminated array of C strings, and no separate name count
     * is passed. It copies pBuffer back into the Java array after the call returns.
     */
    int GetRTValueList(int nKey,
                       String[] pointNameList,
                       byte[] pBuffer,
                       int BufferSize);

    /**
     * The byte array is copied to native memory and back after the call. BufferSize bounds what
     * may be written, and outCount is an int that the function writes through a pointer.
     */
    int GetHistSnap(int nKey,
                    String pointName,
                    int startTime,
                    int endTime,
                    int period,
                    byte[] pBuffer,
                    int BufferSize,
                    IntByReference outCount);

    int GetHistSnapRaw(int nKey,
                       String pointName,
                       int startTime,
                       int endTime,
                       int period,
                       byte[] pBuffer,
                       int BufferSize,
                       IntByReference outCount);

    int GetHistStat(int nKey,
                    String pointName,
                    int startTime,
                    int endTime,
                    int timeIntervalSec,
                    byte[] pBuffer,
                    int BufferSize,
                    IntByReference outCount);

    int GetHistStatNoFillTime(int nKey,
                              String pointName,
                              int startTime,
                              int endTime,
                              int timeIntervalSec,
                              byte[] pBuffer,
                              int BufferSize,
                              IntByReference outCount);

    int GetHistRaw(int nKey,
                   String pointName,
                   int startTime,
                   int endTime,
                   byte[] pBuffer,
                   int BufferSize,
                   IntByReference outCount);

    int GetHistMatrix(int nKey,
                      String[] pointNameList,
                      int time,
                      byte[] pBuffer,
                      int BufferSize);

    int UpdatePointData(int nKey,
                        String pointName,
                        HISTORY_VALUE[] ValList,
                        short ValNum);

    int DeletePointData(int nKey,
                        String pointName,
                        int startTime,
                        int endTime);

    int GetPointInfo(int nKey, String pointName, HISTORY_POINT.ByReference pPoint);

    int LoadAllTypes(int nKey,
                     byte[] pBuffer,
                     int BufferSize,
                     IntByReference outCount);

    int GetPointInstances(int nKey,
                          byte[] pBuffer,
                          int BufferSize,
                          IntByReference outCount);

    int GetInstancePoints(int nKey,
                          String instance,
                          int startIndex,
                          int maxCount,
                          byte[] pBuffer,
                          int BufferSize,
                          IntByReference outCount);

    int SearchInstance(int nKey,
                       String type,
                       String description,
                       String system,
                       String subSystem,
                       byte[] pBuffer,
                       int BufferSize,
                       IntByReference outCount);

    /**
     * history is a plain Structure, which JNA passes as a pointer, writing its fields before the
     * call and reading them back after.
     */
    int GetHistoryPoints(int nKey,
                         HISTORY history,
                         String pointName,
                         String description,
                         String instance,
                         String instanceValue,
                         String instanceDescription,
                         String pointType,
                         byte[] pBuffer,
                         int BufferSize,
                         IntByReference outCount);

    /**
     * ByValue copies the whole packed 1284-byte HISTORY_POINT into the call. The short array is
     * copied back on return, so values written into pMakeSuccessOrNot reach the caller.
     */
    int CreatePoint(int nKey,
                    HISTORY_POINT.ByValue pPoint,
                    byte[] pGeneralName,
                    short[] pMakeSuccessOrNot,
                    short pointCount);

    int UpdatePoint(int nKey,
                    HISTORY_POINT.ByValue pPoint,
                    byte[] pGeneralName,
                    short[] pMakeSuccessOrNot,
                    short pointCount);

    int DeletePoint(int nKey, HISTORY_POINT.ByValue pDeleteCondition);

    int Login(int nKey,
              String username,
              String password);
}
