/*
 * Wraps a native runtime library, reached through JNA as IRuntime.INSTANCE, to read and write
 * point data on a server. The constructor creates one process-wide communication key and connects
 * with it. Every method passes that key to a native call. Query methods give the call a byte
 * buffer sized for a fixed record layout, then decode the filled buffer into DNAVal, DNAStatVal,
 * DNAType, DNAPointInstanceInfo or DNAPointConfig objects using little-endian ByteBuffer reads.
 * Write methods copy Java values into JNA structures first. Query and write methods turn a nonzero
 * return code into an Exception carrying it, while login returns false instead; the static api*
 * helpers and main run single calls and print the results.
 */
package com.dalletra;

import com.sun.jna.ptr.IntByReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

@SuppressWarnings("unused")
public class ApiEntry
{
	/**
	 * Used only by parseDateStringToUTC. SimpleDateFormat keeps mutable parse state, so one
	 * ApiEntry should not parse dates from several threads at once.
	 */
	private SimpleDateFormat _format = null;
	/**
	 * Set only as the constructor's last step, and the constructor throws on a failed connect, so
	 * any ApiEntry that exists reports true.
	 */
	private boolean _isConnected = false;
	/**
	 * A process-wide key handle shared by every instance and passed to every native call. Zero
	 * means no connected key exists yet, and the constructor tests for that value.
	 */
	public static int _key = 0;
	/**
	 * The monitor that serializes key creation and every _count increment.
	 */
	public static Object _lockObj = new Object();
	/**
	 * Counts constructed instances that share _key, including the one that connected. It is only
	 * incremented here.
	 */
	public static int _count = 0;

	/**
	 * The record cap for getHistRaw. At 14 bytes per record it limits that buffer to 1,400,000
	 * bytes.
	 */
	public static int MAX_QUERY_SIZE = 100000;
	/**
	 * The capacity of loadAllTypes. Each type record takes 204 bytes, so the buffer is 2,040,000
	 * bytes.
	 */
	public static int MAX_TYPE_SIZE = 10000;
	/**
	 * The capacity of getPointInstances and searchInstance. Each record takes 808 bytes, so each
	 * call allocates 80,800,000 bytes.
	 */
	public static int MAX_INSTANCE_SIZE = 100000;
	/**
	 * The capacity of getInstancePoints. Each record takes 1,284 bytes, so each call allocates
	 * 64,200,000 bytes.
	 */
	public static int MAX_INSTANCE_POINT = 50000;
	/**
	 * The capacity of getHistoryPoints. At 1,284 bytes per record the buffer is 1,284,000,000
	 * bytes, which still fits in int indexing but needs that much heap per call.
	 */
	public static int MAX_POINT_IN_SERV = 1000000;
	public static double FLOAT_ERROR = -1.7E308;
	
	/**
	 * The first instance creates the key and connects. Later instances reuse the same key and
	 * increment _count.
	 */
	public ApiEntry(String ip, int port) throws Exception
	{
        _format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// This unlocked check lets constructions after the first skip the connect branch. The
		// repeated check inside the lock decides the case where two threads race past it, so only
		// one of them creates and connects a key.
		if(_key == 0) //first
		{
			synchronized(_lockObj)
			{
				if(_key == 0) //first
				{
					IntByReference key = new IntByReference();
					// The return code of InitCommunicationKey is overwritten by ConnectToServer's,
					// so only the connect result decides success. The port is cast to short, so a
					// port above 32767 keeps its low 16 bits: 40000 is passed as -25536.
					int ret = IRuntime.INSTANCE.InitCommunicationKey(key, false, "", 0);
					ret = IRuntime.INSTANCE.ConnectToServer(key.getValue(), ip, (short)port);
					if(ret != 0){
						// On failure the half-made key is released and _key stays 0. The next
						// construction therefore tries to connect again.
						IRuntime.INSTANCE.DisposeKey(key.getValue());
						throw new Exception("Connect to eDOS failed");
					}
					// _key is assigned only after a successful connect, so a nonzero _key always
					// refers to a connected key.
					_key = key.getValue();
					_count++;
				}
				else
				{
					// Another thread connected between the unlocked check and this lock, so this
					// instance only joins the existing key.
					_count++;
				}
			}
		}
		else
		{
			synchronized(_lockObj)
			{
				_count++;
			}
		}
		// Every instance that gets here uses the shared, connected key.
		_isConnected = true;
	}
	
	/**
	 * Delegates to the two-argument constructor, so this instance shares the same key and
	 * connection path.
	 */
	public ApiEntry(String ip, int port, int timeout) throws Exception
	{
		this(ip, port);
	}
	
	public void finalize()
	{
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone, then divides the milliseconds
	 * by 1000 and casts to int seconds. For example, with UTC as the default zone, "1970-01-01
	 * 00:01:40" gives 100000 ms and then 100. Text in any other shape throws ParseException.
	 */
	public int parseDateStringToUTC(String date) throws ParseException
	{
		return (int)(_format.parse(date).getTime() / 1000);
	}
	
	public boolean isConnected()
	{
		return _isConnected;
	}
	
	/**
	 * Returns true only for native return code 0. A failed login does not throw, so callers must
	 * check the boolean.
	 */
	public boolean login(String name, String password)
	{
		int ret = IRuntime.INSTANCE.Login(_key, name, password);
		if(ret == 0)
			return true;
		return false;
	}
	
	/**
	 * Reads one current record per tag, in the same order as tagNames. Each record takes 14 bytes:
	 * an int time at offset 0, a double value at 4, and a short status at 12. For index 2 that
	 * means time at bytes 28–31, value at 32–39 and status at 40–41.
	 */
	public DNAVal[] getRealtimeTagValues(String... tagNames) throws Exception
	{
		DNAVal result[] = new DNAVal[tagNames.length];
		
		byte[] bt = new byte[14 * tagNames.length];
		// tagNames.length is passed as the capacity, matching the buffer of exactly one record per
		// tag.
		int ret = IRuntime.INSTANCE.GetRTValueList(_key, tagNames, bt, tagNames.length);
		if(ret == 0)
		{
			for(int i = 0; i < tagNames.length; i++)
			{
				result[i] = new DNAVal();
				// ByteBuffer.wrap(bt, off, len) sets the position to off, so the relative
				// getDouble reads from off. The little-endian order must be set before the read,
				// or the bytes would be taken as big-endian.
				result[i].DValue = ByteBuffer.wrap(bt, 14 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].Time = ByteBuffer.wrap(bt, 14 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].Status = ByteBuffer.wrap(bt, 14 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getRealtimeTagValues error return  " + ret);
		}
	}
	
	/**
	 * The capacity is the number of whole periods plus 10. With tStart 0, tEnd 3600 and period 60,
	 * that is 60 + 10 = 70 records and 980 bytes. A period of 0 throws ArithmeticException. A
	 * range far enough reversed to make count negative throws NegativeArraySizeException at the
	 * allocation.
	 */
	public DNAVal[] getHistSnap(String tagName, int tStart, int tEnd, int period) throws Exception
	{
		int count = (tEnd - tStart) / period + 10;
		byte[] bt = new byte[14 * count];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistSnap(_key, tagName, tStart, tEnd, period, bt, count, retsize);
		if(ret == 0)
		{
			// The array holds only as many records as the server reported, and checkedSize keeps
			// that number within the 70-style capacity computed above.
			DNAVal result[] = new DNAVal[checkedSize(retsize, count)];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAVal();
				result[i].DValue = ByteBuffer.wrap(bt, 14 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].Time = ByteBuffer.wrap(bt, 14 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].Status = ByteBuffer.wrap(bt, 14 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("GetHistSnap error return  " + ret);
		}
	}
	
	/**
	 * Uses the same sizing and 14-byte decoding as getHistSnap but calls GetHistSnapRaw. Its
	 * exception text reads the same as getHistSnap's.
	 */
	public DNAVal[] getHistSnapRaw(String tagName, int tStart, int tEnd, int period) throws Exception
	{
		int count = (tEnd - tStart) / period + 10;
		byte[] bt = new byte[14 * count];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistSnapRaw(_key, tagName, tStart, tEnd, period, bt, count, retsize);
		if(ret == 0)
		{
			DNAVal result[] = new DNAVal[checkedSize(retsize, count)];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAVal();
				result[i].DValue = ByteBuffer.wrap(bt, 14 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].Time = ByteBuffer.wrap(bt, 14 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].Status = ByteBuffer.wrap(bt, 14 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("GetHistSnap error return  " + ret);
		}
	}
	
	/**
	 * Each statistics entry takes 42 bytes: three 14-byte records, max, min and avg in that order.
	 * Each record uses the usual time/value/status layout. For i = 1, max covers bytes 42–55, min
	 * 56–69 and avg 70–83, so the avg value is read at 42 + 28 + 4 = 74.
	 */
	public DNAStatVal[] getHistStat(String tagName, int tStart, int tEnd, int period) throws Exception
	{
		int count = (tEnd - tStart) / period + 10;
		byte[] bt = new byte[(4 + 8 + 2) * 3 * count];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistStat(_key, tagName, tStart, tEnd, period, bt, count, retsize);
		if(ret == 0)
		{
			// The capacity passed to checkedSize is count, which counts 42-byte entries. That
			// matches the buffer, which is 42 * count bytes long.
			DNAStatVal result[] = new DNAStatVal[checkedSize(retsize, count)];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAStatVal();
				result[i].max.DValue = ByteBuffer.wrap(bt, 42 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].max.Time = ByteBuffer.wrap(bt, 42 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].max.Status = ByteBuffer.wrap(bt, 42 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				// The +14 shifts to the second record in the entry. The avg reads below use +28
				// for the third.
				result[i].min.DValue = ByteBuffer.wrap(bt, 42 * i + 4 + 14, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].min.Time = ByteBuffer.wrap(bt, 42 * i + 14, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].min.Status = ByteBuffer.wrap(bt, 42 * i + 14 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				result[i].avg.DValue = ByteBuffer.wrap(bt, 42 * i + 4 + 28, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].avg.Time = ByteBuffer.wrap(bt, 42 * i + 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].avg.Status = ByteBuffer.wrap(bt, 42 * i + 28 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getHistStat error return  " + ret);
		}
	}
	
	/**
	 * Decodes exactly like getHistStat and differs only in the native entry point. Its exception
	 * text also says getHistStat.
	 */
	public DNAStatVal[] getHistStatNoFillTime(String tagName, int tStart, int tEnd, int period) throws Exception
	{
		int count = (tEnd - tStart) / period + 10;
		byte[] bt = new byte[(4 + 8 + 2) * 3 * count];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistStatNoFillTime(_key, tagName, tStart, tEnd, period, bt, count, retsize);
		if(ret == 0)
		{
			DNAStatVal result[] = new DNAStatVal[checkedSize(retsize, count)];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAStatVal();
				result[i].max.DValue = ByteBuffer.wrap(bt, 42 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].max.Time = ByteBuffer.wrap(bt, 42 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].max.Status = ByteBuffer.wrap(bt, 42 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				result[i].min.DValue = ByteBuffer.wrap(bt, 42 * i + 4 + 14, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].min.Time = ByteBuffer.wrap(bt, 42 * i + 14, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].min.Status = ByteBuffer.wrap(bt, 42 * i + 14 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				result[i].avg.DValue = ByteBuffer.wrap(bt, 42 * i + 4 + 28, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].avg.Time = ByteBuffer.wrap(bt, 42 * i + 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].avg.Status = ByteBuffer.wrap(bt, 42 * i + 28 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getHistStat error return  " + ret);
		}
	}
	
	public DNAVal[] getHistRaw(String tagName, int tStart, int tEnd) throws Exception
	{
		// Capacity allows at most one record per second of the range. For example, one hour gives
		// 3,600 records, which is 50,400 bytes. Longer ranges are capped at MAX_QUERY_SIZE
		// records.
		int count = (tEnd - tStart);
		if(count > MAX_QUERY_SIZE)
			count = MAX_QUERY_SIZE;
		
		// When tEnd equals tStart, count is 0, the buffer is empty and only a reported size of 0
		// passes checkedSize. When tEnd is earlier, the negative count throws
		// NegativeArraySizeException here.
		byte[] bt = new byte[14 * count];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistRaw(_key, tagName, tStart, tEnd, bt, count, retsize);
		if(ret == 0)
		{
			DNAVal result[] = new DNAVal[checkedSize(retsize, count)];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAVal();
				result[i].DValue = ByteBuffer.wrap(bt, 14 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].Time = ByteBuffer.wrap(bt, 14 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].Status = ByteBuffer.wrap(bt, 14 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getHistRaw error return  " + ret);
		}
	}
	
	/**
	 * Converts each DNAPointVal into a POINT_VALUE. JNA's Structure.toArray lays the structures
	 * out contiguously so the native side can read them as one array. Names are trimmed and
	 * encoded in the platform default charset.
	 */
	public void sendMultiPoint(DNAPointVal recs[]) throws Exception
	{
		POINT_VALUE datas[] = (POINT_VALUE[])new POINT_VALUE().toArray(recs.length);
		for(int i = 0; i < recs.length; i++)
		{
			byte[] nameArray = recs[i].Name.trim().getBytes();
			// Each encoded name plus its terminator must fit inside datas[i].name. A longer name
			// makes this copy or the next line throw IndexOutOfBoundsException.
			System.arraycopy(nameArray, 0, datas[i].name, 0, nameArray.length);
			// Writes an explicit zero byte after the name so the native side sees a terminated C
			// string.
			datas[i].name[nameArray.length] = 0;
			datas[i].rec.dValue = recs[i].Val.DValue;
			datas[i].rec.tTime = recs[i].Val.Time;
			datas[i].rec.status = recs[i].Val.Status;
		}
		// The count is cast to short. Batches above 32767 records wrap negative: 40000 becomes
		// -25536.
		int ret = IRuntime.INSTANCE.SendMultiPoint(_key, datas, (short)recs.length);
		if(ret != 0)
		{
			throw new Exception("sendMultiPoint error return  " + ret);
		}
	}
	
	/**
	 * Writes a batch of records to one point named by name. Each DNAVal is copied field by field
	 * into a contiguous HISTORY_VALUE array, and the count is cast to short as in sendMultiPoint.
	 */
	public void sendSinglePoint(String name, DNAVal recs[]) throws Exception
	{
		HISTORY_VALUE datas[] = (HISTORY_VALUE[])new HISTORY_VALUE().toArray(recs.length);
		for(int i = 0; i < recs.length; i++)
		{
			datas[i].dValue = recs[i].DValue;
			datas[i].tTime = recs[i].Time;
			datas[i].status = recs[i].Status;
		}
		int ret = IRuntime.INSTANCE.SendSinglePoint(_key, name, datas, (short)datas.length);
		if(ret != 0)
		{
			throw new Exception("sendSinglePoint error return  " + ret);
		}
	}
	
	/**
	 * Reads one record per name at the single time tTime, in seconds as returned by
	 * parseDateStringToUTC. The results come back in nameList order, with the same 14-byte layout
	 * as getRealtimeTagValues.
	 */
	public DNAVal[] getHistMatrix(String[] nameList, int tTime) throws Exception
	{
		byte[] bt = new byte[14 * nameList.length];
		int ret = IRuntime.INSTANCE.GetHistMatrix(_key, nameList, tTime, bt, nameList.length);
		if(ret == 0)
		{
			DNAVal recs[] = new DNAVal[nameList.length];
			for(int i = 0; i < recs.length; i++)
			{
				recs[i] = new DNAVal();
				recs[i].DValue = ByteBuffer.wrap(bt, 14 * i + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				recs[i].Time = ByteBuffer.wrap(bt, 14 * i, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				recs[i].Status = ByteBuffer.wrap(bt, 14 * i + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return recs;
		}
		else
		{
			throw new Exception("getHistMatrix error return  " + ret);
		}
	}
	
	/**
	 * Builds the record array the same way as sendSinglePoint but sends it through
	 * UpdatePointData.
	 */
	public void updatePointData(String name, DNAVal recs[]) throws Exception
	{
		HISTORY_VALUE datas[] = (HISTORY_VALUE[])new HISTORY_VALUE().toArray(recs.length);
		for(int i = 0; i < recs.length; i++)
		{
			datas[i].dValue = recs[i].DValue;
			datas[i].tTime = recs[i].Time;
			datas[i].status = recs[i].Status;
		}
		int ret = IRuntime.INSTANCE.UpdatePointData(_key, name, datas, (short)recs.length);
		if(ret != 0)
		{
			throw new Exception("updatePointData error return  " + ret);
		}
	}

	/**
	 * tStart and tEnd are int seconds, as produced by parseDateStringToUTC. Any nonzero return
	 * code throws.
	 */
	public void deletePointData(String name, int tStart, int tEnd) throws Exception
	{
		int ret = IRuntime.INSTANCE.DeletePointData(_key, name, tStart, tEnd);
		if(ret != 0)
		{
			throw new Exception("deletePointData error return  " + ret);
		}
	}
	
	/**
	 * The native call fills the referenced HISTORY_POINT. Each byte-array field becomes a String
	 * in the default charset and is then trimmed. trim removes characters up to U+0020, which
	 * includes the zero padding after the text, so a field holding "ab" followed by zeros becomes
	 * "ab".
	 */
	public DNAPointConfig getPointInfo(String name) throws Exception
	{
		HISTORY_POINT.ByReference ref = new HISTORY_POINT.ByReference();
		int ret = IRuntime.INSTANCE.GetPointInfo(_key, name, ref);
		if(ret == 0)
		{
			DNAPointConfig result = new DNAPointConfig();
			result.name = new String(ref.name).trim();
			result.description = new String(ref.description).trim();
			result.nPrecision = ref.nPrecision;
			result.deadBand = ref.deadBand;
			result.expireDays = ref.expireDays;
			result.pointType = ref.pointType;
			result.units = new String(ref.units).trim();
			result.instance = new String(ref.instance).trim();
			result.instanceAttribute = new String(ref.instanceAttribute).trim();
			result.instanceAttributeDescription = new String(ref.instanceAttributeDescription).trim();
			result.type = new String(ref.type).trim();
			result.minimumUpdateFreq = ref.minimumUpdateFreq;
			result.dValue = ref.dValue;
			result.tTime = ref.tTime;
			result.status = ref.status;
			return result;
		}
		else
		{
			throw new Exception("getPointInfo error return  " + ret);
		}
	}
	
	/**
	 * Each type record takes 204 bytes: a 200-byte name and then a 4-byte little-endian instance
	 * count. For i = 3 the name covers bytes 612–811 and the count 812–815. The capacity bt.length
	 * / 204 equals MAX_TYPE_SIZE.
	 */
	public DNAType[] loadAllTypes() throws Exception
	{
		byte[] bt = new byte[(200 + 4) * MAX_TYPE_SIZE];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.LoadAllTypes(_key, bt, MAX_TYPE_SIZE, retsize);
		if(ret == 0)
		{
			DNAType[] result = new DNAType[checkedSize(retsize, bt.length / (200 + 4))];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAType();
				result[i].instanceCount = ByteBuffer.wrap(bt, (200 + 4) * i + 200, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].Name = new String(bt, (200 + 4) * i, 200).trim();
			}
			return result;
		}
		else
		{
			throw new Exception("loadAllTypes error return  " + ret);
		}
	}
	
	// Reads two little-endian bytes as an unsigned 16-bit value.
	static int byte2int(byte[] res, int offset) {
	    // The & 0xff mask is needed because Java bytes are signed, and without it 0xFF would
	    // sign-extend to -1. For example, bytes {0x34, 0x12} give 0x1234, or 4660, and {0xFF,
	    // 0xFF} give 65535.
	    int targets = res[offset] &0xff |
	    ((res[offset+1] << 8) & 0xff00); 
	    return targets;
	}
	
	// Returns the record count reported by the server, limited to the capacity of the receive buffer.
	private static int checkedSize(IntByReference retsize, int capacity) throws Exception
	{
		int size = retsize.getValue();
		// Rejecting a negative or too-large count keeps every decode loop inside bt. With a
		// capacity of 70, a reported 71 throws here instead of reading past the buffer's end.
		if(size < 0 || size > capacity)
			throw new Exception("invalid result size " + size);
		return size;
	}
	
	/**
	 * Each instance record takes 808 bytes. It holds the name (200 bytes) at 0, count (int) at
	 * 200, stringCount (int) at 204, description (200) at 208, system (200) at 408 and subSystem
	 * (200) at 608. The capacity bt.length / 808 equals MAX_INSTANCE_SIZE.
	 */
	public DNAPointInstanceInfo[] getPointInstances() throws Exception
	{
		byte[] bt = new byte[((200 + 4) + (4) + 200 * 3) * MAX_INSTANCE_SIZE];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetPointInstances(_key, bt, MAX_INSTANCE_SIZE, retsize);
		if(ret == 0)
		{
			DNAPointInstanceInfo[] result = new DNAPointInstanceInfo[checkedSize(retsize, bt.length / ((200 + 4) + (4) + 200 * 3))];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAPointInstanceInfo();
				// The string fields are decoded in the default charset and trimmed, which drops
				// their zero padding as in getPointInfo.
				result[i].name = new String(bt, ((200 + 4) + (4) + 200 * 3) * i, 200).trim();
				
				result[i].count = ByteBuffer.wrap(bt, ((200 + 4) + (4) + 200 * 3) * i + 200, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].stringCount = ByteBuffer.wrap(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].description = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4, 200).trim();
				result[i].system = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4 + 200, 200).trim();
				result[i].subSystem = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4 + 200 + 200, 200).trim();
			}
			return result;
		}
		else
		{
			throw new Exception("getPointInstances error return  " + ret);
		}
	}
	
	/**
	 * Each point record takes 1,284 bytes, packed with no padding. It holds name 0, description
	 * 200, nPrecision short 400, deadBand double 402, expireDays int 410, pointType short 414,
	 * units (50) 416, instance 466, instanceAttribute 666, instanceAttributeDescription 866, type
	 * 1066, minimumUpdateFreq int 1266, dValue double 1270, tTime int 1278, and status short 1282.
	 */
	public DNAPointConfig[] getInstancePoints(String instance) throws Exception
	{
		byte[] bt = new byte[((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * MAX_INSTANCE_POINT];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetInstancePoints(_key, instance, 0, MAX_INSTANCE_POINT, bt, MAX_INSTANCE_POINT, retsize);
		if(ret == 0)
		{
			// bt.length / 1284 equals MAX_INSTANCE_POINT, so the reported size is checked against
			// the same capacity given to the native call.
			DNAPointConfig[] result = new DNAPointConfig[checkedSize(retsize, bt.length / ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)))];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAPointConfig();
				result[i].name = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i, 200).trim();
				result[i].description = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200, 200).trim(); 
				result[i].nPrecision = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				result[i].deadBand = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].expireDays = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].pointType = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				// units is the only 50-byte string field, so the fields after it start at offsets
				// that are not multiples of 200.
				result[i].units = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2, 50).trim();
				result[i].instance = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50, 200).trim();
				result[i].instanceAttribute = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200, 200).trim();
				result[i].instanceAttributeDescription = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200, 200).trim();
				result[i].type = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200, 200).trim();
				
				result[i].minimumUpdateFreq = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].dValue = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].tTime = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4 + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].status = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getInstancePoints error return  " + ret);
		}
	}
	
	/**
	 * Passes the four filter strings to the native search. It decodes the result with the same
	 * 808-byte instance layout as getPointInstances.
	 */
	public DNAPointInstanceInfo[] searchInstance(String type, String description, String system, String subSystem) throws Exception
	{
		byte[] bt = new byte[((200 + 4) + (4) + 200 * 3) * MAX_INSTANCE_SIZE];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.SearchInstance(_key, type, description, system, subSystem, bt, MAX_INSTANCE_SIZE, retsize);
		if(ret == 0)
		{
			DNAPointInstanceInfo[] result = new DNAPointInstanceInfo[checkedSize(retsize, bt.length / ((200 + 4) + (4) + 200 * 3))];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAPointInstanceInfo();
				result[i].name = new String(bt, ((200 + 4) + (4) + 200 * 3) * i, 200).trim();
				
				result[i].count = ByteBuffer.wrap(bt, ((200 + 4) + (4) + 200 * 3) * i + 200, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].stringCount = ByteBuffer.wrap(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].description = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4, 200).trim();
				result[i].system = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4 + 200, 200).trim();
				result[i].subSystem = new String(bt, ((200 + 4) + (4) + 200 * 3) * i + 200 + 4 + 4 + 200 + 200, 200).trim();
			}
			return result;
		}
		else
		{
			throw new Exception("searchInstance error return  " + ret);
		}
	}
	
	/**
	 * Passes a new HISTORY object and the six filter strings to the native call. It decodes with
	 * the same 1,284-byte layout as getInstancePoints into a buffer of about 1.28 GB, so the JVM
	 * heap must be able to hold that much for each call.
	 */
	public DNAPointConfig[] getHistoryPoints(String filterName, String filterDesc, String instance, String filterInstanceAttribute, String filterInstanceAttributeDescription, String type) throws Exception
	{
		byte[] bt = new byte[((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * MAX_POINT_IN_SERV];
		IntByReference retsize = new IntByReference();
		int ret = IRuntime.INSTANCE.GetHistoryPoints(_key, new HISTORY(), filterName, filterDesc, instance, filterInstanceAttribute, filterInstanceAttributeDescription, type, bt, MAX_POINT_IN_SERV, retsize);
		if(ret == 0)
		{
			DNAPointConfig[] result = new DNAPointConfig[checkedSize(retsize, bt.length / ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)))];
			for(int i = 0; i < result.length; i++)
			{
				result[i] = new DNAPointConfig();
				result[i].name = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i, 200).trim();
				result[i].description = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200, 200).trim(); 
				result[i].nPrecision = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				result[i].deadBand = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].expireDays = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].pointType = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				
				result[i].units = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2, 50).trim();
				result[i].instance = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50, 200).trim();
				result[i].instanceAttribute = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200, 200).trim();
				result[i].instanceAttributeDescription = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200, 200).trim();
				result[i].type = new String(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200, 200).trim();
				
				result[i].minimumUpdateFreq = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].dValue = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
				result[i].tTime = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4 + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				result[i].status = ByteBuffer.wrap(bt, ((200 + 200 + 2 + 8 + 4 + 2 + 50) + 200 * 4 + (4 + 8 + 4 + 2)) * i + 200 + 200 + 2 + 8 + 4 + 2 + 50 + 200 + 200 + 200 + 200 + 4 + 8 + 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
			}
			return result;
		}
		else
		{
			throw new Exception("getHistoryPoints error return  " + ret);
		}
	}
	
	/**
	 * Copies every DNAPointConfig field into a by-value HISTORY_POINT. Each string is trimmed and
	 * encoded in the default charset. Every string field must be non-null, and each encoded string
	 * must fit in its target array, or the copy throws.
	 */
	public void createPoint(DNAPointConfig point) throws Exception
	{
		HISTORY_POINT.ByValue tPoint = new HISTORY_POINT.ByValue();
		tPoint.deadBand = point.deadBand;
		byte[] descriptionArray = point.description.trim().getBytes();
		System.arraycopy(descriptionArray, 0, tPoint.description, 0, descriptionArray.length);
		tPoint.dValue = point.dValue;
		tPoint.expireDays = point.expireDays;
		
		byte[] instanceArray = point.instance.trim().getBytes();
		System.arraycopy(instanceArray, 0, tPoint.instance, 0, instanceArray.length);

		byte[] instanceAttributeArray = point.instanceAttribute.trim().getBytes();
		System.arraycopy(instanceAttributeArray, 0, tPoint.instanceAttribute, 0, instanceAttributeArray.length);
		
		byte[] instanceAttributeDescArray = point.instanceAttributeDescription.trim().getBytes();
		System.arraycopy(instanceAttributeDescArray, 0, tPoint.instanceAttributeDescription, 0, instanceAttributeDescArray.length);
		
		tPoint.minimumUpdateFreq = point.minimumUpdateFreq;
		
		byte[] nameArray = point.name.trim().getBytes();
		System.arraycopy(nameArray, 0, tPoint.name, 0, nameArray.length);
		tPoint.nPrecision = point.nPrecision;
		tPoint.pointType = point.pointType;
		tPoint.status = point.status;
		tPoint.tTime = point.tTime;
		
		byte[] typeArray = point.type.trim().getBytes();
		System.arraycopy(typeArray, 0, tPoint.type, 0, typeArray.length);
		
		byte[] unitArray = point.units.trim().getBytes();
		System.arraycopy(unitArray, 0, tPoint.units, 0, unitArray.length);
		
		
		// The point is passed by value, with null, null and (short)0 as the remaining arguments. A
		// nonzero return code throws.
		int ret = IRuntime.INSTANCE.CreatePoint(_key, tPoint, null, null, (short)0);
		
		if(ret != 0)
			throw new Exception("createPoint error return  " + ret);
	}
	
	/**
	 * Fills the structure exactly as createPoint does, except that a null units field becomes an
	 * empty string.
	 */
	public void updatePoint(DNAPointConfig point) throws Exception
	{
		HISTORY_POINT.ByValue tPoint = new HISTORY_POINT.ByValue();
		tPoint.deadBand = point.deadBand;
		byte[] descriptionArray = point.description.trim().getBytes();
		System.arraycopy(descriptionArray, 0, tPoint.description, 0, descriptionArray.length);
		tPoint.dValue = point.dValue;
		tPoint.expireDays = point.expireDays;
		
		byte[] instanceArray = point.instance.trim().getBytes();
		System.arraycopy(instanceArray, 0, tPoint.instance, 0, instanceArray.length);

		byte[] instanceAttributeArray = point.instanceAttribute.trim().getBytes();
		System.arraycopy(instanceAttributeArray, 0, tPoint.instanceAttribute, 0, instanceAttributeArray.length);
		
		byte[] instanceAttributeDescArray = point.instanceAttributeDescription.trim().getBytes();
		System.arraycopy(instanceAttributeDescArray, 0, tPoint.instanceAttributeDescription, 0, instanceAttributeDescArray.length);
		
		tPoint.minimumUpdateFreq = point.minimumUpdateFreq;
		
		byte[] nameArray = point.name.trim().getBytes();
		System.arraycopy(nameArray, 0, tPoint.name, 0, nameArray.length);
		tPoint.nPrecision = point.nPrecision;
		tPoint.pointType = point.pointType;
		tPoint.status = point.status;
		tPoint.tTime = point.tTime;
		
		byte[] typeArray = point.type.trim().getBytes();
		System.arraycopy(typeArray, 0, tPoint.type, 0, typeArray.length);
		
		// This null guard exists only for units. The other string fields still throw
		// NullPointerException when null.
		byte[] unitArray = (point.units == null ? "" : point.units).trim().getBytes();
		System.arraycopy(unitArray, 0, tPoint.units, 0, unitArray.length);
		
		int ret = IRuntime.INSTANCE.UpdatePoint(_key, tPoint, null, null, (short)0);
		
		if(ret != 0)
			throw new Exception("updatePoint error return  " + ret);
	}
	
	/**
	 * Builds the full HISTORY_POINT the same way as updatePoint, including the units null guard,
	 * and passes it by value to DeletePoint.
	 */
	public void deletePoint(DNAPointConfig point) throws Exception
	{
		HISTORY_POINT.ByValue tPoint = new HISTORY_POINT.ByValue();
		tPoint.deadBand = point.deadBand;
		byte[] descriptionArray = point.description.trim().getBytes();
		System.arraycopy(descriptionArray, 0, tPoint.description, 0, descriptionArray.length);
		tPoint.dValue = point.dValue;
		tPoint.expireDays = point.expireDays;
		
		byte[] instanceArray = point.instance.trim().getBytes();
		System.arraycopy(instanceArray, 0, tPoint.instance, 0, instanceArray.length);

		byte[] instanceAttributeArray = point.instanceAttribute.trim().getBytes();
		System.arraycopy(instanceAttributeArray, 0, tPoint.instanceAttribute, 0, instanceAttributeArray.length);
		
		byte[] instanceAttributeDescArray = point.instanceAttributeDescription.trim().getBytes();
		System.arraycopy(instanceAttributeDescArray, 0, tPoint.instanceAttributeDescription, 0, instanceAttributeDescArray.length);
		
		tPoint.minimumUpdateFreq = point.minimumUpdateFreq;
		
		byte[] nameArray = point.name.trim().getBytes();
		System.arraycopy(nameArray, 0, tPoint.name, 0, nameArray.length);
		tPoint.nPrecision = point.nPrecision;
		tPoint.pointType = point.pointType;
		tPoint.status = point.status;
		tPoint.tTime = point.tTime;
		
		byte[] typeArray = point.type.trim().getBytes();
		System.arraycopy(typeArray, 0, tPoint.type, 0, typeArray.length);
		
		byte[] unitArray = (point.units == null ? "" : point.units).trim().getBytes();
		System.arraycopy(unitArray, 0, tPoint.units, 0, unitArray.length);
		
		int ret = IRuntime.INSTANCE.DeletePoint(_key, tPoint);
		if(ret != 0)
			throw new Exception("deletePoint error return  " + ret);
	}
	
	static void apiGetRealtimeTagValues(String... points) throws Exception
	{
		// Each helper builds its own ApiEntry. After the first one, construction only joins the
		// shared key and increments _count.
		ApiEntry entry = new ApiEntry(ip, port);
		// The timing covers only the native call and its decoding, since the connection was made
		// earlier.
		long start = System.currentTimeMillis();
		DNAVal[] result = entry.getRealtimeTagValues(points);
		long end = System.currentTimeMillis();
		for(DNAVal set : result)
		{
			System.out.println(set.DValue + " ");
		}
		System.out.println("getRealtimeTagValues cost : " + (end - start) + " ms.");
	}
	
	static void apiGetHistSnap(String point, String startTime, String endTime, int period) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		// Both date strings are converted with parseDateStringToUTC, so the range depends on the
		// JVM's default time zone.
		DNAVal[] result = entry.getHistSnap(point, entry.parseDateStringToUTC(startTime), entry.parseDateStringToUTC(endTime), period);
		long end = System.currentTimeMillis();
		for(DNAVal val : result)
			System.out.println(val.DValue + " " + val.Time);
		System.out.println("getHistSnap cost : " + (end - start) + " ms.");
	}
	
	static void apiGetHistStat(String point, String startTime, String endTime, int period) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAStatVal[] result = entry.getHistStat(point, entry.parseDateStringToUTC(startTime), entry.parseDateStringToUTC(endTime), period);
		long end = System.currentTimeMillis();
		// Prints avg, max and min for each interval, then a separator line.
		for(DNAStatVal set : result)
		{
			System.out.println(set.avg.DValue + " ");
			System.out.println(set.max.DValue + " ");
			System.out.println(set.min.DValue + " ");
			System.out.println("------------------------------------------");
		}
		System.out.println("getHistStat cost : " + (end - start) + " ms.");
	}
	
	static void apiGetHistRaw(String point, String startTime, String endTime) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAVal[] result = entry.getHistRaw(point, entry.parseDateStringToUTC(startTime), entry.parseDateStringToUTC(endTime));
		long end = System.currentTimeMillis();
		for(DNAVal set : result)
			System.out.println(set.DValue + " " + set.Time);
		System.out.println("getHistRaw cost : " + (end - start) + " ms.");
	}
	
	/**
	 * Sends two sample records that have the same time, status and value but different names.
	 */
	static void apiSendMultiPoint() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		DNAPointVal[] result = new DNAPointVal[2];
		result[0] = new DNAPointVal();
		result[0].Name = "XBQ1";
		result[0].Val.Time = 10;
		result[0].Val.Status = 3;
		result[0].Val.DValue = 123;
		result[1] = new DNAPointVal();
		result[1].Name = "XBQ.ToAct";
		result[1].Val.Time = 10;
		result[1].Val.Status = 3;
		result[1].Val.DValue = 123;
		entry.sendMultiPoint(result);
	}
	
	/**
	 * Sends two records for one point with times 10 and 12. updatePointData below writes the same
	 * sample pair.
	 */
	static void apiSendSinglePoint() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		DNAVal[] recs = new DNAVal[2];
		recs[0] = new DNAVal();
		recs[0].Time = 10;
		recs[0].Status = 3;
		recs[0].DValue = 123;
		recs[1] = new DNAVal();
		recs[1].Time = 12;
		recs[1].Status = 3;
		recs[1].DValue = 144;
		entry.sendSinglePoint("00000002", recs);
	}
	
	static void apiGetHistMatrix(String time, String... points) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAVal[] result = entry.getHistMatrix(points, entry.parseDateStringToUTC(time));
		long end = System.currentTimeMillis();
		for(DNAVal set : result)
		{
			System.out.println(set.DValue + " " + set.Time);
		}
		System.out.println("getHistMatrix cost : " + (end - start) + " ms.");
	}
	
	static void apiUpdatePointData() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		DNAVal[] recs = new DNAVal[2];
		recs[0] = new DNAVal();
		recs[0].Time = 10;
		recs[0].Status = 3;
		recs[0].DValue = 123;
		recs[1] = new DNAVal();
		recs[1].Time = 12;
		recs[1].Status = 3;
		recs[1].DValue = 144;
		entry.updatePointData("00000002", recs);
	}
	
	static void apiDeletePointData() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		// The deletion range comes from two fixed timestamp strings converted in the default time
		// zone.
		entry.deletePointData("00000002", entry.parseDateStringToUTC("2013-11-25 00:52:08"), entry.parseDateStringToUTC("2013-11-25 05:41:28"));
	}
	
	/**
	 * Returns the fetched configuration so that main can change it and create a new point from it.
	 */
	static DNAPointConfig apiGetPointInfo(String point) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		DNAPointConfig config = entry.getPointInfo(point);
		System.out.println(config.name + " " + config.description + " " + config.instanceAttributeDescription + " " + config.dValue + " " + config.tTime);
		return config;
	}
	
	static void apiLoadAllType() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAType[] types = entry.loadAllTypes();
		long end = System.currentTimeMillis();
		for(DNAType type : types)
			System.out.println(type.Name + " : " + type.instanceCount);
		System.out.println("loadAllTypes cost : " + (end - start) + " ms.");
	}
	
	static void apiGetPointInstances() throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAPointInstanceInfo[] instances = entry.getPointInstances();
		long end = System.currentTimeMillis();
		for(DNAPointInstanceInfo instance : instances)
			System.out.println(instance.name + " (" + instance.description + "): " + instance.count);
		System.out.println(instances.length + " getPointInstances cost : " + (end - start) + " ms.");
	}
	
	static void apiSearchInstances(String type, String description, String system, String subSystem) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAPointInstanceInfo[] instances = entry.searchInstance(type, description, system, subSystem);
		long end = System.currentTimeMillis();
		for(DNAPointInstanceInfo instance : instances)
			System.out.println(instance.name + " (" + instance.description + "): " + instance.count);
		System.out.println("searchInstance cost : " + (end - start) + " ms.");
	}
	
	static void apiGetInstancePoints(String instance) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAPointConfig[] configs = entry.getInstancePoints(instance);
		long end = System.currentTimeMillis();
		for(DNAPointConfig config : configs)
			System.out.println(config.description);
		System.out.println(configs.length + " getInstancePoints cost : " + (end - start) + " ms.");
	}
	
	static void apiGetHistoryPoints(String name, String desc, String instance, String instanceAttribute, String instanceAttributeDesc, String type) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		long start = System.currentTimeMillis();
		DNAPointConfig[] configs = entry.getHistoryPoints(name, desc, instance, instanceAttribute, instanceAttributeDesc, type);
		long end = System.currentTimeMillis();
		for(DNAPointConfig config : configs)
		{
			System.out.println(config.description);
		}
		System.out.println(configs.length + " getHistoryPoints cost : " + (end - start) + " ms.");
	}
	
	static void apiCreatePoint(DNAPointConfig point) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		// Logs in on the shared key before createPoint is called.
		entry.login("demo_user", "<password>");
		entry.createPoint(point);
	}
	
	static void apiUpdatePoint(DNAPointConfig point) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		entry.updatePoint(point);
	}

	static void apiDeletePoint(DNAPointConfig point) throws Exception
	{
		ApiEntry entry = new ApiEntry(ip, port);
		entry.deletePoint(point);
	}
	
	/**
	 * Left-pads input with symbol until it reaches size characters and leaves longer input
	 * unchanged. For example, fill("7", 8, '0') gives "00000007", while a nine-character input
	 * comes back as it is.
	 */
	private static String fill(String input, int size, char symbol)
	{  
	    StringBuilder sb = new StringBuilder(input);  
	    while(sb.length() < size)
	    	sb.insert(0, symbol);  
	    return sb.toString();  
	}  
	// The server's address, from the system properties dalletra.ip and dalletra.port.
	static String ip = System.getProperty("dalletra.ip", "10.211.55.7");
	/**
	 * Integer.getInteger falls back to 10010 when the property is missing or is not a parsable
	 * integer.
	 */
	static int port = Integer.getInteger("dalletra.port", 10010);
	/**
	 * Fetches an existing point's configuration, changes its name and instanceAttribute, and
	 * creates a new point from that changed configuration through apiCreatePoint.
	 */
	public static void main(String[] args) throws Exception 
	{
		String[] points = new String[10000];
		for(int i = 0 ; i < points.length; i++)
		{
			// Uses i + 1, so the names run from "00000001" to "00010000".
			points[i] = fill(String.valueOf(i + 1), 8,  '0');
		}
		DNAPointConfig config = apiGetPointInfo("WLDF_11P01005");
		config.name = "567";
		config.instanceAttribute = "attr";
		apiCreatePoint(config);
	}
}
