/*
 * Stand-in for the native client library that IRuntime loads.
 * It exports the functions that ApiEntry calls and keeps no data: a key is the socket of one
 * TCP connection to the stand-in server (stubs/PointServer.java), and each call is one request
 * and one answer on it.
 *
 * Request: the function's name, then its arguments; an int is 4 bytes little-endian, a string
 * or a block of records is its length as an int followed by its bytes, a list of strings is its
 * count followed by the strings. Answer: ret, count and the length of the records that follow.
 */
#include <arpa/inet.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#pragma pack(1)
typedef struct { int tTime; double dValue; short status; } HISTORY_VALUE;
typedef struct { char name[200]; HISTORY_VALUE rec; } POINT_VALUE;
typedef struct {
    char name[200], description[200];
    short nPrecision;
    double deadBand;
    int expireDays;
    short pointType;
    char units[50], instance[200], instanceAttribute[200], instanceAttributeDescription[200], type[200];
    int minimumUpdateFreq;
    double dValue;
    int tTime;
    short status;
} HISTORY_POINT;
#pragma pack()

static int transfer(int fd, void *p, size_t n, int sending)
{
    while (n > 0) {
        ssize_t k = sending ? send(fd, p, n, MSG_NOSIGNAL) : recv(fd, p, n, 0);
        if (k <= 0)
            return -1;
        p = (char *)p + k;
        n -= k;
    }
    return 0;
}

static void put_bytes(FILE *f, const void *p, int n)
{
    fwrite(&n, 4, 1, f);
    fwrite(p, 1, n, f);
}

static void put_string(FILE *f, const char *s)
{
    put_bytes(f, s ? s : "", s ? (int)strlen(s) : 0);
}

/* fmt gives the arguments: i an int, s a string, l a NULL-terminated list of strings,
 * b a block of records (pointer, then length). The answer's records go to out. */
static int call(int key, const char *name, void *out, int *outCount, const char *fmt, ...)
{
    char *req;
    size_t len;
    FILE *f = open_memstream(&req, &len);
    va_list ap;
    put_string(f, name);
    va_start(ap, fmt);
    for (; *fmt; fmt++) {
        if (*fmt == 'i') {
            int v = va_arg(ap, int);
            fwrite(&v, 4, 1, f);
        } else if (*fmt == 's') {
            put_string(f, va_arg(ap, const char *));
        } else if (*fmt == 'l') {
            char **list = va_arg(ap, char **);
            int n = 0;
            while (list[n])
                n++;
            fwrite(&n, 4, 1, f);
            for (int i = 0; i < n; i++)
                put_string(f, list[i]);
        } else {
            const void *p = va_arg(ap, const void *);
            put_bytes(f, p, va_arg(ap, int));
        }
    }
    va_end(ap);
    fclose(f);
    int answer[3];
    int failed = transfer(key, req, len, 1) || transfer(key, answer, sizeof answer, 0)
                 || (answer[2] > 0 && (!out || transfer(key, out, answer[2], 0)));
    free(req);
    if (failed)
        return -1;
    if (outCount)
        *outCount = answer[1];
    return answer[0];
}

int InitCommunicationKey(int *key, int bUDPCommunication, const char *recvBuffer, int receivePt)
{
    *key = socket(AF_INET, SOCK_STREAM, 0);
    return *key > 0 ? 0 : -1;
}

int ConnectToServer(int key, const char *serverIP, short port)
{
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short)port);
    if (inet_pton(AF_INET, serverIP, &addr.sin_addr) != 1)
        return -1;
    return connect(key, (struct sockaddr *)&addr, sizeof addr) ? -1 : 0;
}

int DisposeKey(int key)
{
    return close(key);
}

int Login(int key, const char *username, const char *password)
{
    return call(key, __func__, NULL, NULL, "ss", username, password);
}

int SendMultiPoint(int key, POINT_VALUE *list, short n)
{
    return call(key, __func__, NULL, NULL, "b", list, n * (int)sizeof(POINT_VALUE));
}

int SendSinglePoint(int key, const char *name, HISTORY_VALUE *list, short n)
{
    return call(key, __func__, NULL, NULL, "sb", name, list, n * (int)sizeof(HISTORY_VALUE));
}

int UpdatePointData(int key, const char *name, HISTORY_VALUE *list, short n)
{
    return call(key, __func__, NULL, NULL, "sb", name, list, n * (int)sizeof(HISTORY_VALUE));
}

int DeletePointData(int key, const char *name, int startTime, int endTime)
{
    return call(key, __func__, NULL, NULL, "sii", name, startTime, endTime);
}

int GetRTValueList(int key, char **names, void *buffer, int size)
{
    return call(key, __func__, buffer, NULL, "li", names, size);
}

int GetHistMatrix(int key, char **names, int time, void *buffer, int size)
{
    return call(key, __func__, buffer, NULL, "lii", names, time, size);
}

int GetHistRaw(int key, const char *name, int startTime, int endTime, void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "siii", name, startTime, endTime, size);
}

#define PERIODIC(fn) \
    int fn(int key, const char *name, int startTime, int endTime, int period, void *buffer, int size, int *outCount) \
    { \
        return call(key, #fn, buffer, outCount, "siiii", name, startTime, endTime, period, size); \
    }
PERIODIC(GetHistSnap)
PERIODIC(GetHistSnapRaw)
PERIODIC(GetHistStat)
PERIODIC(GetHistStatNoFillTime)

int GetPointInfo(int key, const char *name, HISTORY_POINT *point)
{
    return call(key, __func__, point, NULL, "s", name);
}

int CreatePoint(int key, HISTORY_POINT point, char *generalName, short *madeOrNot, short count)
{
    return call(key, __func__, NULL, NULL, "b", &point, (int)sizeof point);
}

int UpdatePoint(int key, HISTORY_POINT point, char *generalName, short *madeOrNot, short count)
{
    return call(key, __func__, NULL, NULL, "b", &point, (int)sizeof point);
}

int DeletePoint(int key, HISTORY_POINT point)
{
    return call(key, __func__, NULL, NULL, "b", &point, (int)sizeof point);
}

int LoadAllTypes(int key, void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "i", size);
}

int GetPointInstances(int key, void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "i", size);
}

int SearchInstance(int key, const char *type, const char *description, const char *system, const char *subSystem,
                   void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "ssssi", type, description, system, subSystem, size);
}

int GetInstancePoints(int key, const char *instance, int startIndex, int maxCount, void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "siii", instance, startIndex, maxCount, size);
}

int GetHistoryPoints(int key, void *history, const char *name, const char *description, const char *instance,
                     const char *instanceAttribute, const char *instanceAttributeDescription, const char *type,
                     void *buffer, int size, int *outCount)
{
    return call(key, __func__, buffer, outCount, "ssssssi", name, description, instance, instanceAttribute,
                instanceAttributeDescription, type, size);
}
