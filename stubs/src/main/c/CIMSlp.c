/*
 * Stand-in for the native SLP library "CIMSlp" and the SLP agent behind it.
 * It is NOT the real library and speaks no SLP on the network: it keeps the
 * registrations in one plain file on this machine, the way an SLP agent
 * would hold them, so that com.ibm.cimom.CIMSlp (the CIMOM) and
 * com.ibm.cimom.client.CIMClientSlp (the client) can meet through it.
 *
 * The file is named by the system property cimslp.file, else by the
 * environment variable CIMSLP_FILE, else it is <java.io.tmpdir>/cimslp.reg.
 * One line a registration: URL <TAB> language <TAB> attributes, with
 * backslash, tab and newline written as \\ \t \n. Every call locks the file
 * (flock), so several processes may share it.
 *
 * Return codes are those of the SLP API (RFC 2614): 0 SLP_OK,
 * -3 SLP_INVALID_REGISTRATION, -22 SLP_PARAMETER_BAD,
 * -24 SLP_INTERNAL_SYSTEM_ERROR. A debug argument other than 0 traces the
 * call on stderr.
 */

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/file.h>
#include <pthread.h>

#define SLP_OK 0
#define SLP_INVALID_REGISTRATION (-3)
#define SLP_PARAMETER_BAD (-22)
#define SLP_INTERNAL_SYSTEM_ERROR (-24)

#define CIMOM_TYPE "service:wbem"
#define END_OF_LIST "end_url_list"
#define MAX_PROPS 32

typedef struct {
	char *url;
	char *lang;
	char *attrs;
} reg_t;

typedef struct {
	reg_t *regs;
	int count;
} regs_t;

/* Settings handed in through setproperty; kept for the life of the process. */
static char *prop_names[MAX_PROPS];
static char *prop_values[MAX_PROPS];
static int prop_count = 0;
static pthread_mutex_t prop_lock = PTHREAD_MUTEX_INITIALIZER;

static void trace(int debug, const char *fmt, const char *a, const char *b)
{
	if (debug) {
		fprintf(stderr, "CIMSlp stand-in: ");
		fprintf(stderr, fmt, a ? a : "(null)", b ? b : "(null)");
		fprintf(stderr, "\n");
		fflush(stderr);
	}
}

/* A copy of a Java string (modified UTF-8), or NULL for null. */
static char *jcopy(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return NULL;
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

/* System.getProperty(name), copied, or NULL. */
static char *system_property(JNIEnv *env, const char *name)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get;
	jstring value;
	char *r;
	if (sys == NULL)
		return NULL;
	get = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	if (get == NULL)
		return NULL;
	value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
			(*env)->NewStringUTF(env, name));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	r = jcopy(env, value);
	return r;
}

static char *registration_file(JNIEnv *env)
{
	char *name = system_property(env, "cimslp.file");
	char *tmp;
	if (name != NULL && *name != '\0')
		return name;
	free(name);
	if (getenv("CIMSLP_FILE") != NULL && *getenv("CIMSLP_FILE") != '\0')
		return strdup(getenv("CIMSLP_FILE"));
	tmp = system_property(env, "java.io.tmpdir");
	if (tmp == NULL)
		tmp = strdup("/tmp");
	name = malloc(strlen(tmp) + sizeof("/cimslp.reg"));
	strcpy(name, tmp);
	strcat(name, "/cimslp.reg");
	free(tmp);
	return name;
}

/* Opens and locks the registration file; -1 on failure. */
static int open_locked(JNIEnv *env, int debug)
{
	char *name = registration_file(env);
	int fd = open(name, O_RDWR | O_CREAT, 0644);
	trace(debug, "registrations in %s%s", name, "");
	free(name);
	if (fd < 0)
		return -1;
	if (flock(fd, LOCK_EX) != 0) {
		close(fd);
		return -1;
	}
	return fd;
}

static void close_locked(int fd)
{
	flock(fd, LOCK_UN);
	close(fd);
}

static char *unescape(const char *s, size_t n)
{
	char *r = malloc(n + 1);
	size_t i, j = 0;
	for (i = 0; i < n; i++) {
		if (s[i] == '\\' && i + 1 < n) {
			i++;
			r[j++] = s[i] == 't' ? '\t' : s[i] == 'n' ? '\n' : s[i];
		} else
			r[j++] = s[i];
	}
	r[j] = '\0';
	return r;
}

static void write_escaped(FILE *f, const char *s)
{
	for (; *s; s++) {
		if (*s == '\\')
			fputs("\\\\", f);
		else if (*s == '\t')
			fputs("\\t", f);
		else if (*s == '\n')
			fputs("\\n", f);
		else
			fputc(*s, f);
	}
}

static void free_reg(reg_t *r)
{
	free(r->url);
	free(r->lang);
	free(r->attrs);
}

static void free_regs(regs_t *rs)
{
	int i;
	for (i = 0; i < rs->count; i++)
		free_reg(&rs->regs[i]);
	free(rs->regs);
	rs->regs = NULL;
	rs->count = 0;
}

/* Reads every registration of the locked file into rs; 0, or -1 on failure. */
static int read_regs(int fd, regs_t *rs)
{
	char *buf = NULL, *line, *end, *t1, *t2;
	size_t len = 0, cap = 0;
	ssize_t n;
	rs->regs = NULL;
	rs->count = 0;
	if (lseek(fd, 0, SEEK_SET) < 0)
		return -1;
	do {
		if (len + 4096 > cap) {
			cap = cap * 2 + 4096;
			buf = realloc(buf, cap);
		}
		n = read(fd, buf + len, cap - len - 1);
		if (n < 0) {
			free(buf);
			return -1;
		}
		len += n;
	} while (n > 0);
	buf[len] = '\0';
	for (line = buf; line < buf + len; line = end + 1) {
		end = strchr(line, '\n');
		if (end == NULL)
			end = buf + len;
		t1 = memchr(line, '\t', end - line);
		t2 = t1 ? memchr(t1 + 1, '\t', end - t1 - 1) : NULL;
		if (t2 == NULL)
			continue;
		rs->regs = realloc(rs->regs, (rs->count + 1) * sizeof(reg_t));
		rs->regs[rs->count].url = unescape(line, t1 - line);
		rs->regs[rs->count].lang = unescape(t1 + 1, t2 - t1 - 1);
		rs->regs[rs->count].attrs = unescape(t2 + 1, end - t2 - 1);
		rs->count++;
	}
	free(buf);
	return 0;
}

/* Replaces the content of the locked file by rs; 0, or -1 on failure. */
static int write_regs(int fd, regs_t *rs)
{
	char *data = NULL;
	size_t size = 0, done = 0;
	ssize_t n;
	int i;
	FILE *f = open_memstream(&data, &size);
	if (f == NULL)
		return -1;
	for (i = 0; i < rs->count; i++) {
		write_escaped(f, rs->regs[i].url);
		fputc('\t', f);
		write_escaped(f, rs->regs[i].lang);
		fputc('\t', f);
		write_escaped(f, rs->regs[i].attrs);
		fputc('\n', f);
	}
	fclose(f);
	if (ftruncate(fd, 0) != 0 || lseek(fd, 0, SEEK_SET) < 0) {
		free(data);
		return -1;
	}
	while (done < size) {
		n = write(fd, data + done, size - done);
		if (n <= 0) {
			free(data);
			return -1;
		}
		done += n;
	}
	free(data);
	return 0;
}

static int find_reg(regs_t *rs, const char *url)
{
	int i;
	for (i = 0; i < rs->count; i++)
		if (strcmp(rs->regs[i].url, url) == 0)
			return i;
	return -1;
}

static int is_cimom(const char *url)
{
	return strncmp(url, CIMOM_TYPE ":", sizeof(CIMOM_TYPE)) == 0;
}

/* com.ibm.cimom.CIMSlp: int regSLP(String url, String attrs, String lang, int debug)
 * Adds the registration, or replaces the one with the same URL. */
JNIEXPORT jint JNICALL Java_com_ibm_cimom_CIMSlp_regSLP(JNIEnv *env,
		jobject self, jstring jurl, jstring jattrs, jstring jlang, jint debug)
{
	char *url = jcopy(env, jurl);
	char *attrs = jcopy(env, jattrs);
	char *lang = jcopy(env, jlang);
	regs_t rs;
	int fd, i, rc = SLP_OK;
	trace(debug, "register %s attributes %s", url, attrs);
	if (url == NULL || *url == '\0') {
		rc = SLP_PARAMETER_BAD;
	} else if ((fd = open_locked(env, debug)) < 0) {
		rc = SLP_INTERNAL_SYSTEM_ERROR;
	} else {
		if (read_regs(fd, &rs) != 0) {
			rc = SLP_INTERNAL_SYSTEM_ERROR;
		} else {
			i = find_reg(&rs, url);
			if (i < 0) {
				rs.regs = realloc(rs.regs, (rs.count + 1) * sizeof(reg_t));
				i = rs.count++;
			} else {
				free_reg(&rs.regs[i]);
			}
			rs.regs[i].url = url;
			rs.regs[i].lang = lang ? lang : strdup("");
			rs.regs[i].attrs = attrs ? attrs : strdup("");
			url = lang = attrs = NULL;
			if (write_regs(fd, &rs) != 0)
				rc = SLP_INTERNAL_SYSTEM_ERROR;
			free_regs(&rs);
		}
		close_locked(fd);
	}
	free(url);
	free(attrs);
	free(lang);
	return rc;
}

/* com.ibm.cimom.CIMSlp: int deregSLP(String url, String lang, int debug)
 * Removes the registration of the URL. */
JNIEXPORT jint JNICALL Java_com_ibm_cimom_CIMSlp_deregSLP(JNIEnv *env,
		jobject self, jstring jurl, jstring jlang, jint debug)
{
	char *url = jcopy(env, jurl);
	regs_t rs;
	int fd, i, rc = SLP_OK;
	trace(debug, "deregister %s%s", url, "");
	if (url == NULL || *url == '\0') {
		rc = SLP_PARAMETER_BAD;
	} else if ((fd = open_locked(env, debug)) < 0) {
		rc = SLP_INTERNAL_SYSTEM_ERROR;
	} else {
		if (read_regs(fd, &rs) != 0) {
			rc = SLP_INTERNAL_SYSTEM_ERROR;
		} else {
			i = find_reg(&rs, url);
			if (i < 0) {
				rc = SLP_INVALID_REGISTRATION;
			} else {
				free_reg(&rs.regs[i]);
				rs.count--;
				memmove(&rs.regs[i], &rs.regs[i + 1],
					(rs.count - i) * sizeof(reg_t));
				if (write_regs(fd, &rs) != 0)
					rc = SLP_INTERNAL_SYSTEM_ERROR;
			}
			free_regs(&rs);
		}
		close_locked(fd);
	}
	free(url);
	return rc;
}

/* Reads the registrations for a lookup; 0, or -1 on failure. */
static int lookup(JNIEnv *env, regs_t *rs, int debug)
{
	int fd = open_locked(env, debug);
	int r;
	if (fd < 0)
		return -1;
	r = read_regs(fd, rs);
	close_locked(fd);
	return r;
}

/* com.ibm.cimom.client.CIMClientSlp: String findcimom(int debug)
 * The first CIMOM service URL, or null. */
JNIEXPORT jstring JNICALL Java_com_ibm_cimom_client_CIMClientSlp_findcimom(
		JNIEnv *env, jobject self, jint debug)
{
	regs_t rs;
	jstring r = NULL;
	int i;
	if (lookup(env, &rs, debug) != 0)
		return NULL;
	for (i = 0; i < rs.count && r == NULL; i++)
		if (is_cimom(rs.regs[i].url)) {
			trace(debug, "findcimom found %s%s", rs.regs[i].url, "");
			r = (*env)->NewStringUTF(env, rs.regs[i].url);
		}
	free_regs(&rs);
	return r;
}

/* com.ibm.cimom.client.CIMClientSlp: String[] findcimomX(int debug)
 * Every CIMOM service URL, then "end_url_list"; null on failure. */
JNIEXPORT jobjectArray JNICALL Java_com_ibm_cimom_client_CIMClientSlp_findcimomX(
		JNIEnv *env, jobject self, jint debug)
{
	regs_t rs;
	jobjectArray r;
	jclass str;
	int i, n = 0;
	if (lookup(env, &rs, debug) != 0)
		return NULL;
	str = (*env)->FindClass(env, "java/lang/String");
	for (i = 0; i < rs.count; i++)
		if (is_cimom(rs.regs[i].url))
			n++;
	r = (*env)->NewObjectArray(env, n + 1, str, NULL);
	if (r != NULL) {
		n = 0;
		for (i = 0; i < rs.count; i++)
			if (is_cimom(rs.regs[i].url)) {
				trace(debug, "findcimomX found %s%s", rs.regs[i].url, "");
				(*env)->SetObjectArrayElement(env, r, n++,
					(*env)->NewStringUTF(env, rs.regs[i].url));
			}
		(*env)->SetObjectArrayElement(env, r, n,
			(*env)->NewStringUTF(env, END_OF_LIST));
	}
	free_regs(&rs);
	return r;
}

/* com.ibm.cimom.client.CIMClientSlp: String findattr(String url, int debug)
 * The attributes registered with the URL, or null. */
JNIEXPORT jstring JNICALL Java_com_ibm_cimom_client_CIMClientSlp_findattr(
		JNIEnv *env, jobject self, jstring jurl, jint debug)
{
	char *url = jcopy(env, jurl);
	regs_t rs;
	jstring r = NULL;
	int i;
	if (url != NULL && lookup(env, &rs, debug) == 0) {
		i = find_reg(&rs, url);
		if (i >= 0)
			r = (*env)->NewStringUTF(env, rs.regs[i].attrs);
		trace(debug, "findattr %s: %s", url, i >= 0 ? rs.regs[i].attrs : NULL);
		free_regs(&rs);
	}
	free(url);
	return r;
}

/* com.ibm.cimom.client.CIMClientSlp: int setproperty(String name, String value, int debug)
 * Keeps the setting (net.slp.DAAddresses, ...); this single agent serves all. */
JNIEXPORT jint JNICALL Java_com_ibm_cimom_client_CIMClientSlp_setproperty(
		JNIEnv *env, jobject self, jstring jname, jstring jvalue, jint debug)
{
	char *name = jcopy(env, jname);
	char *value = jcopy(env, jvalue);
	int i;
	trace(debug, "setproperty %s=%s", name, value);
	if (name == NULL || *name == '\0') {
		free(name);
		free(value);
		return SLP_PARAMETER_BAD;
	}
	pthread_mutex_lock(&prop_lock);
	for (i = 0; i < prop_count; i++)
		if (strcmp(prop_names[i], name) == 0)
			break;
	if (i == MAX_PROPS) {
		pthread_mutex_unlock(&prop_lock);
		free(name);
		free(value);
		return SLP_INTERNAL_SYSTEM_ERROR;
	}
	if (i == prop_count) {
		prop_names[prop_count++] = name;
	} else {
		free(name);
		free(prop_values[i]);
	}
	prop_values[i] = value ? value : strdup("");
	pthread_mutex_unlock(&prop_lock);
	return SLP_OK;
}
