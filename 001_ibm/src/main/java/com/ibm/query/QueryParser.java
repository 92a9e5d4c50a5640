/*
 * Parses one WQL statement (SELECT, INSERT, DELETE or UPDATE) into an expression object, doing all
 * the work in the constructor by recursive descent over a StringTokenizer stream. The constructor
 * dispatches on the first keyword to parseSelect, parseInsert, parseDelete or parseUpdate, and
 * stores the result in the matching field with stmtType. WHERE clauses go down the chain
 * searchCondition, booleanCondition (OR), booleanTerm (AND), booleanFactor (NOT), booleanTest (IS
 * [NOT] truth value), booleanPrimary (parentheses or predicate) and compPredicate. Helpers read
 * one token ahead with getTokenAndType and push it back with retToken when it does not fit, so the
 * next reader sees it again. Scalar results pass back through the shared fields token, opNum,
 * opBool and trVal, so callers must read them right after the helper returns.
 */
package com.ibm.query;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMValue;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>QueryParser</code> parses WQL statements and returns 
 * the appropriate statement expession, if valid.
 * 
 */
class QueryParser extends QueryTokenizer {
  
  /**
   * Token type last read by boolExpr or truthValue; booleanTest reads it right after truthValue
   * returns true to pick the negation.
   */
  int trVal;
  /**
   * Value parsed by numExpr, read by its caller before any other numExpr call overwrites it.
   */
  long opNum;
  boolean opBool;
  /**
   * Set by the constructor; enables qualified name.name forms in rowValueConstr and selectList,
   * and the type-34 operator in compOp.
   */
  boolean filterMode = false;
  /**
   * Only the field for the parsed statement kind is set; the other three stay null.
   */
  SelectExp selExp = null;
  InsertExp insExp = null;
  DeleteExp delExp = null;
  UpdateExp updExp = null;
  /**
   * Stays 0 until the constructor's dispatch succeeds; then 1 select, 2 insert, 4 delete, 3
   * update.
   */
  int stmtType = 0;
  /**
   * Incremented on entry to each grammar method, whether or not tracing is on, so each call gets a
   * number z that pairs its entry and exit trace lines.
   */
  int traceCallCount = 0;

  /**
   * Maps the three logical-operator token types to names; any other code gives "??".
   */
  public String tvToString(int tv) {
    switch(tv) {
      case 36: return "Not"; 
      case 41: return "And"; 
      case 42: return "Or"; 
      default: return "??";
    }
  }
  
  /**
   * On success the string text is left in token for the caller to read.
   */
  boolean stringExpr() {
    int tv=getTokenAndType();
    if (tv==12) return true;
    retToken();
    return false;
  }
  
  boolean nullExpr() {
    int tv=getTokenAndType();
    if (tv==37) return true;
    retToken();
    return false;
  }
  
  /**
   * Optional sign, then a type-11 number token. Example: "-42" sets tp to tkMinus and opNum to
   * -42. A digit string outside the long range makes Long.parseLong throw NumberFormatException.
   */
  boolean numExpr() {
    int tp=0;
    int tv=getTokenAndType();
    if (tv==tkMinus||tv==tkPlus) {
      tp=tv;
      tv=getTokenAndType();
    }
    if (tv==11) {
      if (tp==tkMinus) opNum= -Long.parseLong(token);
      else opNum=Long.parseLong(token);
      return true;
    }
    retToken();
    return false;
  }
  
  boolean boolExpr() {
    trVal=getTokenAndType();
    if (trVal==39) {
      opBool=true;
      return true;
    }
    if (trVal==32) {
      opBool=false;
      return true;
    }
    retToken();
    return false;
  }

  /**
   * Parses one operand. An identifier gives an AttributeExp, or a QualifiedAttributeExp when
   * periods follow (filter mode only). Otherwise literals are tried as number, string, boolean,
   * then null.
   */
  ValueExp rowValueConstr() throws QueryWqlParsingException {

    AttributeExp ae = null;
    QualifiedAttributeExp qae = null;
    int tv = getTokenAndType();
    if (tv == 10) {
      ae = new AttributeExp(token);
      tv = getTokenAndType();
      if (tv == tkPeriod) {
        // Qualified attribute
        for(; tv == tkPeriod; tv = getTokenAndType()) {
          if (!filterMode) throw new QueryWqlParsingException("Qualified row construct not supported");
          tv = getTokenAndType();
          if (tv != 10) throw new QueryWqlParsingException("Invalid qualified row construct");
          // Each pass pairs the first name with the name after the current period, so for a.b.c
          // the returned expression is built from a and c.
          qae = new QualifiedAttributeExp(ae.getAttributeName(), token);
        }
        // The loop stops on the first non-period token, which is pushed back for compOp to read.
        retToken();
        return qae ;
      } else {
        retToken();   
        return ae;
      }
    }
    // The token was not an identifier, so it is pushed back for the literal helpers to re-read.
    retToken();
    
    // numExpr goes first so a leading sign token is taken as part of a number.
    if (numExpr()) return new NumericValue(opNum);
    if (stringExpr()) return new StringValueExp(token);
    if (boolExpr()) return new BooleanValue(opBool);
    if (nullExpr()) return new NullValueExp();
    throw new QueryWqlParsingException("Invalid row/value construct: "+token); 
  }
  
  boolean tableName() {
    return true;
  }

  boolean colName() {
    return true;
  }

  /**
   * Accepts the same two types that boolExpr maps to true (39) and false (32), leaving the type in
   * trVal.
   */
  boolean truthValue() {
    trVal = getTokenAndType();
    if (trVal != 39 && trVal != 32) {
      retToken();
      return false;
    }
    return true;
  }
  
  /**
   * Tests tokenTv, the type of the token already read, instead of reading a new one, and accepts
   * both the IS NULL and IS NOT NULL shapes.
   */
  boolean nullPredicate() {
    // null: 
    //   <row val constr> IS [NOT] NULL
    if (tokenTv == 35) {
      int tv=getTokenAndType();
      if (tv==37) return true;
      if (tv==36) {
        tv=getTokenAndType();
        if (tv== 37) return true;
      }
    }
    return false;
  }

  
  /**
   * Reads one or two tokens and returns an operator code. Example: type 13 then type 9 gives 68,
   * while type 13 followed by anything else gives 69 with the second token pushed back; types 14
   * and 15 work the same way.
   */
  int compOp() throws QueryWqlParsingException {
    int oper=0;
    int tv = getTokenAndType();
    switch (tv) {
    case 9:
      oper= 65;
      break;
    case 13: {
        tv = getTokenAndType();
        if (tv == 9) {
          oper= 68;
          break;
        } else {
          retToken();
          oper= 69;
          break;
        }
      }
    case 14: {
        tv = getTokenAndType();
        if (tv == 9) {
          oper= 70;
          break;
        } 
        else {
          retToken();
          oper= 67;
          break;
        }
      }
    case 15: {
        tv = getTokenAndType();
        if (tv == 9) {
          oper= 66;
          break;
        } else {
          retToken();
          oper= 36;
          break;
        }
      }
    case 35:
      oper= 73;
      break;
    case 51:
      oper= 75;
      break;
    // In filter mode type 34 alone gives 71; otherwise, like type 36, it must be followed by type
    // 51 to give 76.
    case 34:
      if (filterMode) {
        oper= 71;
        break;
      }
      // outside filter mode falls through to the next case
    case 36: {
        int tvv = getTokenAndType();
        if (tvv == 51) {
          oper= 76;
          break;
        } else {
          retToken();
        }
      }
    // Reached by any unlisted type, and by 34 or 36 not followed by 51.
    default:
      throw new QueryWqlParsingException("Invalid comparison operator: "+token+"("+tv+")");
    }
    return oper;
  } 
  
  
  /**
   * Left operand, operator, right operand. After operator 73 an optional type-36 token wraps the
   * relation in NotQueryExp, so "x IS NOT y" yields Not(BinaryRel(73, x, y)).
   */
  QueryExp compPredicate() throws QueryWqlParsingException {

    boolean not=false;
    
    try {
      // compPred:
      //    <row val constr> compOper <row val constr>
      //    <row val constr> IS [NOT] <row val constr>
      //    return prepared QueryExpression
      
      ValueExp lv = rowValueConstr();
      int op = compOp();
       
      if (op == 73) { 
        int tk = getTokenAndType(); // optional NOT
        if (tk == 36) not = true;
        else retToken();
      }
      ValueExp rv = rowValueConstr();
      return (not)?new NotQueryExp(new BinaryRelQueryExp(op, lv, rv)):new BinaryRelQueryExp(op, lv, rv);
    } catch (QueryWqlParsingException e) {
      throw e;
    } 
  }


  
  QueryExp predicate() throws QueryWqlParsingException {
    // predicate:
    //   compPredicate

    try {
        return compPredicate();
    } catch (QueryWqlParsingException e) {
      throw e;    
    } 
  }
  
  
  /**
   * An opening parenthesis recurses into searchCondition and requires the closing one; any other
   * token is pushed back and parsed as a predicate.
   */
  QueryExp booleanPrimary() throws QueryWqlParsingException {
    // primary: 
    //   ( <search condition> ) |
    //   predicate
    
    int z = traceCallCount++;
    int tv = getTokenAndType();
    if (traceEntry) System.err.println("..>   "+z+" booleanPrimary(): "+token);
    
    try {
      if (tv == tkOpenParent) {
        QueryExp cond = searchCondition(); 
        tv = getTokenAndType();
        if (tv == tkCloseParent) {
          if (traceExit) System.err.println("..<   "+z+" booleanPrimary().");
          return cond;
        } else throw new QueryWqlParsingException("Primary: closing parentehis missing "+ token);
      }
      retToken();
      if (traceExit) System.err.println("..<   "+z+" booleanPrimary()");
      return predicate();
      
    } catch(QueryWqlParsingException e) {
      throw e;
    }
  }

  /**
   * Applies an optional IS [NOT] truth-value suffix. Traced: IS NOT with 39 gives Not(prim), IS
   * NOT with 32 gives prim, IS with 32 gives Not(prim), IS with 39 gives prim.
   */
  QueryExp booleanTest() throws QueryWqlParsingException {
    // boolean test:
    //    <boolean primary> IS [ NOT ] <truth value>
    
    int z = traceCallCount++;
    if (traceEntry) System.err.println("..>   "+z+" booleanTest()");
    
    try{
      QueryExp prim = booleanPrimary();
      int tv = getTokenAndType();
      if (tv==35) {
        tv = getTokenAndType();
        // Without the type-36 token, the token is pushed back for truthValue; tv keeps its type so
        // the branch below can tell the two forms apart.
        if (tv != 36) {
          retToken();
        }
        if (truthValue()) {
          if (tv == 36) { 
            if (trVal == 39) return new NotQueryExp(prim);
            if (traceExit) System.err.println("..<   "+z+" booleanTest().");
            return prim;
          } else {
            if (trVal == 32) return new NotQueryExp(prim);
            return prim;
          }
        } else throw new QueryWqlParsingException("Test: invalid IS [NOT] clause");
      } else {
        retToken();
        if (traceExit) System.err.println("..<   "+z+" booleanTest()");
        return prim;
      }
    } catch (QueryWqlParsingException e) {
      throw e;
    }
  }
  
  
  /**
   * A leading type-36 token (the code tvToString names Not) wraps the following test in
   * NotQueryExp.
   */
  QueryExp booleanFactor() throws QueryWqlParsingException {
    // factor: 
    //   [ NOT ] <boolean test>
    
    int tv=0;
    int z = traceCallCount++;
    boolean not = false;
    tv = getTokenAndType();
    if (traceEntry) System.err.println("..>   "+z+" booleanFactor(): "+token);
    
    try {
      if (tv == 36) not= true;
      else retToken();
      QueryExp test = booleanTest();
      if (not) return new NotQueryExp(test);
      if (traceExit) System.err.println("..<   "+z+" booleanFactor(): "+token);
      return test;
      
    } catch (QueryWqlParsingException e) {
      throw e;     
    }
  }

  /**
   * Builds AND chains left-associatively: a AND b AND c becomes And(And(a, b), c).
   */
  QueryExp booleanTerm() throws QueryWqlParsingException {
    // term: factor [ AND {factor} ]
    
    int tv=0;
    int z = traceCallCount++;
    if (traceEntry) System.err.println("..>   "+z+" booleanTerm()");
    
    try {
      QueryExp term = booleanFactor();
      for(tv = getTokenAndType(); tv == 41; tv = getTokenAndType()) {
        QueryExp fact = booleanFactor();
        term = new AndQueryExp(term, fact);
      }
      // The token that ended the loop (an OR, a closing parenthesis or end of statement) is pushed
      // back for the caller.
      retToken();
      if (traceExit) System.err.println("..<   "+z+" booleanTerm()");
      return term;
    } catch (QueryWqlParsingException e) {
      throw e;     
    }
  }

  /**
   * OR is combined above booleanTerm, so AND binds tighter: a OR b AND c becomes Or(a, And(b, c)).
   */
  QueryExp booleanCondition() throws QueryWqlParsingException {
    // booleanCondition: term  [ OR  { term } ]
    
    int tv=0;
    int z = traceCallCount++;
    if (traceEntry) System.err.println("..>   "+z+" booleanCondition()");
    
    try {
      QueryExp cond = booleanTerm();
      for(tv = getTokenAndType(); tv == 42; tv = getTokenAndType()) {
        QueryExp term = booleanTerm();
        cond = new OrQueryExp(cond, term);
      }
      retToken();
      if (traceExit) System.err.println("..>   "+z+" booleanCondition()");
      return cond;
    } catch (QueryWqlParsingException e) {
      throw e;     
    }
  }

  
  QueryExp searchCondition() throws QueryWqlParsingException {
    // searchCondition: booleanCondition
    
    int z = traceCallCount++;
    if (traceEntry) System.err.println("..>   "+z+" searchCondition()");
    
    try{
      QueryExp bcnd = booleanCondition();
      if (traceExit) System.err.println("..<   "+z+" searchCondition()");
      return bcnd; 
    } catch (QueryWqlParsingException e) {
      throw e;      
    }
  }
  
  /**
   * "*" gives a one-entry list holding the "*" attribute. Otherwise comma-separated names are
   * read; in filter mode name.name gives a QualifiedAttributeExp, and the counter n allows only
   * one period per entry. Any other first token gives an empty list.
   */
  SelectList selectList() throws QueryWqlParsingException {
    // selectList: '*' | <atomCol> { ',' <atomCol> }
    // atomCol: colName | colName . name  (qualified filter mode only)

    int tv=getTokenAndType();
    SelectList sl = new SelectList();
    if (traceEntry) System.err.println("...   selectList()");
    
    if (tv == tkAst) {
      sl.addAttr( new AttributeExp(token));
    } else {
      if (tv == 10) {
        for (;tv == 10; tv = getTokenAndType()) {
          String on = token;
          tv = getTokenAndType();
          if (tv == tkPeriod) {
            int n=0;
            for (; tv == tkPeriod; ) {
              if (filterMode) {
                tv = getTokenAndType();
                if (tv == 10 && n == 0) {
                  sl.addAttr(new QualifiedAttributeExp(on, token));
                  n++;
                  tv = getTokenAndType();
                  continue;
                }
              }
              throw new QueryWqlParsingException("Invalid select list");
            }
          }
          else {
            sl.addAttr( new AttributeExp(on));
          }
          // A non-comma ends the list, and that token is pushed back below for parseSelect's FROM
          // check; after a comma the loop update reads the next name.
          if (tv != tkComma) break;
        }
        retToken();
        return sl;
      }
    }
    return sl;
  }

  /**
   * Only a single class name is accepted, wrapped as a non-join from expression.
   */
  FromExp fromClause() throws QueryWqlParsingException {
    // fromClause:
    //   colName
    
    int tv = getTokenAndType();
    if (traceEntry) System.err.println("...   fromClause()");
    if (tv == 10) {
      // non join
      return new NonJoinExp(new QualifiedAttributeExp(token));
    }
    throw new QueryWqlParsingException("Invalid from clause");
  }

  /**
   * The condition must run to tkEos; any trailing token throws.
   */
  QueryExp parseWhere() throws QueryWqlParsingException {
    
    if (traceEntry) System.err.println("...   parsingWhere()");
    
    try {
      // get search condition 
      QueryExp cnd = searchCondition();
      int tv = getTokenAndType();
      if (tv != tkEos) throw new QueryWqlParsingException("Where end-of-statement expected: "+token);  
      if (traceExit) System.err.println("...   parsingWhere(): "+tv);
      return cnd;
      
    } catch (QueryWqlParsingException e) {
      throw e;
    }
  } 

  /**
   * Expects the select list, FROM (type 33 or the text "from", any case), a class name, then WHERE
   * or the end of the statement.
   */
  SelectExp parseSelect() throws QueryWqlParsingException {
    
    // all beginning is alredy in st: <select stmt>
    if (traceEntry) System.err.println("...   parseSelect()");
    
    try {
      // get selected fields
      SelectList sl = selectList();
      
      // check from clause
      int tv = getTokenAndType();
      if (tv != 33 && !token.equalsIgnoreCase("from")) throw new QueryWqlParsingException("Select from clause expected");
      
      // parse from
      FromExp fe = fromClause();
      tv = getTokenAndType();
      
      QueryExp qe = null;
      
      // The end of the statement after the FROM clause is taken as no WHERE clause and yields a
      // NullWhereExp; any other token than WHERE throws.
      if (tv != tkEos && (tv == 40 || token.equalsIgnoreCase("where"))) { 
        qe = parseWhere();
      } else {
        if (tv == tkEos) {
          // if no where, use a NullWhereExp
          qe = new NullWhereExp();
          return new SelectExp(sl, fe, qe);
        }
        throw new QueryWqlParsingException("Select where clause expected");
      }
      if (traceEntry) System.err.println("... QueryExp: "+qe.toString());
      return new SelectExp(sl, fe, qe);
      
    } catch (QueryWqlParsingException e) {
      throw e;    
    }
  }

  /**
   * Expects INTO name (p1, ...) VALUES (v1, ...), with each value a number (stored as a Long
   * CIMValue) or a string. Example: INTO c (a, b) VALUES (1, 'x') gives props [a, b] and vals [1L,
   * "x"]. Errors here are thrown as CIMException.
   */
  InsertExp parseInsert() throws CIMException {
    
    // all beginning is alredy in st: <insert stmt>
    if (traceEntry) System.err.println("...   parseInsert()");
    
    String cn = null;

    int tv = getTokenAndType();
    Vector props = new Vector();
    Vector vals = new Vector();
    CIMValue val = null;
    
    if (tv != tkEos && (tv == 45 || token.equalsIgnoreCase("into"))) {
      tv = getTokenAndType();
      if (tv == 10) {
        cn = token;
        tv = getTokenAndType();
        if (tv == tkOpenParent) {
          // A property name followed by a comma repeats the loop; "()" reaches the
          // close-parenthesis check at once and passes.
          for(tv = getTokenAndType();tv == 10;tv = getTokenAndType()) {  
            props.add(token);
            tv = getTokenAndType();
            if (tv != tkComma) break;
          }
          if (tv != tkCloseParent) throw new CIMException("Invalid Insert property list");
          
          tv = getTokenAndType();
          if (tv != tkEos && (tv == 48 || token.equalsIgnoreCase("values"))) {
            tv = getTokenAndType();
            if (tv != tkOpenParent) throw new CIMException("Invalid Insert values list");
            
            // Each pass reads one value, then continues on a comma or breaks; the breaking token
            // must be the closing parenthesis.
            for(;tv != tkEos;) {
              if (numExpr()) vals.add(new CIMValue(new Long(opNum)));
              else if (stringExpr()) vals.add(new CIMValue(token));
              else throw new CIMException("Invalid Insert value type");
              tv = getTokenAndType();
              if (tv!=tkComma) break;
            }
            if (tv != tkCloseParent) throw new CIMException("Invalid Insert values list");
            return new InsertExp(cn, props, vals);
            
          } else throw new CIMException("Insert values expected");
        } else throw new CIMException("Invalid Insert property list");
      } else throw new CIMException("Insert class name expected");
    } else throw new CIMException("Insert into clause expected");
  }

  /**
   * Expects FROM class and then WHERE or the end of the statement; without WHERE a NullWhereExp is
   * used, so the DeleteExp always holds a condition object.
   */
  DeleteExp parseDelete() throws CIMException {

    // all beginning is alredy in st: <delete stmt>
    if (traceEntry) System.err.println("...   parseDelete()");
    
    String cn = null; 
    int tv = getTokenAndType();
    
    QueryExp qe = null;
    
    if (tv != tkEos && (tv == 33 || token.equalsIgnoreCase("from"))) {
      FromExp fe = fromClause();
      tv = getTokenAndType();
      if (tv != tkEos && (tv == 40 || token.equalsIgnoreCase("where"))) {
        qe = parseWhere();
      } else {
        if (tv == tkEos) {
          qe = new NullWhereExp();
          return new DeleteExp(fe, qe);
        }
        throw new QueryWqlParsingException("Select where clause expected");
      }
      if (traceEntry) System.err.println("... QueryExp: "+qe.toString());
      return new DeleteExp(fe, qe);
      
    } else throw new CIMException("Delete from clause expected");
  }


  /**
   * Expects class SET p = v {, p = v}, then WHERE or the end of the statement; values follow the
   * same number-or-string rule as parseInsert.
   */
  UpdateExp parseUpdate() throws CIMException {
    
    // example: update user set name = 'pippo' where age = 3
    // all beginning is alredy in st: <update stmt>
    
    if (traceEntry) System.err.println("...   parseUpdate()");
    
    String cn = null; 
    int tv = getTokenAndType();
    Vector props = new Vector();
    Vector vals = new Vector();
    QueryExp qe = null;
    
    if (tv == 10) {
      cn = token;
      tv = getTokenAndType();
      if (tv != tkEos && (tv == 46 || token.equalsIgnoreCase("set"))) {
        // Each pass reads a name, a type-9 token and a value; a comma continues, and any other
        // token breaks out with tv kept for the WHERE check below.
        for(tv = getTokenAndType(); tv != tkEos; tv = getTokenAndType()) {  
          if (tv != 10) throw new CIMException("Update property name expected");
          props.add(token);
          tv = getTokenAndType();
          if (tv != 9) throw new CIMException("Update set assignement expected");
          if (numExpr()) vals.add(new CIMValue(new Long(opNum)));
          else if (stringExpr()) vals.add(new CIMValue(token));
          else throw new CIMException("Invalid Insert value type");
          tv = getTokenAndType();
          if (tv != tkComma) break;
        }
        
        // Same WHERE handling as in parseSelect: the end of the statement means no WHERE clause.
        if (tv != tkEos && (tv == 40 || token.equalsIgnoreCase("where"))) {
          qe = parseWhere();
        } else {
          if (tv == tkEos) {
            qe = new NullWhereExp();
            return new UpdateExp(cn, qe, props, vals);
          }
          throw new QueryWqlParsingException("Select where clause expected");
        }
        if (traceEntry) System.err.println("... QueryExp: "+qe.toString());
        return new UpdateExp(cn, qe, props, vals);
      }
      else throw new CIMException("Update set list expected");
    }
    else throw new CIMException("Update class name expected");
  }

  
  /**
   * These getters are meaningful only after the constructor returns, and give null for statement
   * kinds that were not parsed.
   */
  public SelectExp getSelectExp() {
    return selExp;
  }
  
  public int getStmtType() {
    return stmtType;
  }
  
  public InsertExp getInsertExp() {return insExp;
  }
  
  public DeleteExp getDeleteExp() {
    return delExp;
  }
  
  public UpdateExp getUpdateExp() {
    return updExp;
  }
  
  /**
   * All parsing happens here; any error is rethrown, so no object exists for an invalid statement.
   */
  public QueryParser (String sql, boolean filter) throws CIMException {

    String csql = conditionString(sql);
    // The true flag makes StringTokenizer return delimiters as tokens, so punctuation and operator
    // characters reach the parser as separate tokens.
    st = new StringTokenizer(csql, delim, true);
    filterMode = filter;
    
    try {
      int tv = getTokenAndType();
      
      // check for Query-trace!
      if (token.equals("TRACE")) {
        tv = getTokenAndType();
        traceEntry = traceExit = true;
        System.err.println("...   QueryParser(): "+sql);
      } else {
        traceEntry = traceExit = false;
      }
      
      // Each keyword is matched either by its token type or by its text, ignoring case.
      if (tv == 38 || token.equalsIgnoreCase("select")) {
        selExp = parseSelect();  
        stmtType = 1;      
      } else 
        if (tv == 44 || token.equalsIgnoreCase("insert")) {
          insExp = parseInsert();
          stmtType = 2;
        } else
          if (tv == 43 || token.equalsIgnoreCase("delete")) {
            delExp = parseDelete();
            stmtType = 4;
          } else
            if (tv == 47 || token.equalsIgnoreCase("update")) {
              updExp = parseUpdate();
              stmtType = 3;
            } else {
              throw new CIMException("Invalid WQL statement");
            }
    } catch (CIMException e) {
      throw e;
    } 
  } // QueryParser
  
} // QueryParser
