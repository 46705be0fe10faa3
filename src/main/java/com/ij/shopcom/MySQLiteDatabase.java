/*
 * Keeps the shopping cart and the order history in a local SQLite database. onCreate builds a cart
 * table and an orders table. addProduct fills the cart, updateProduct rewrites it, removeProduct
 * prunes it, removeAllProductsFromCart empties it and getRecord reads it back whole. Orders are
 * only appended, by either addProdutToMyOrders overload, and are read back whole by getMyOrders.
 * Each method opens the database itself through getWritableDatabase or getReadableDatabase, and
 * the caller must close any returned Cursor.
 */
package com.ij.shopcom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.Product;

public class MySQLiteDatabase extends SQLiteOpenHelper{

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade, which drops and recreates both
     * tables, so all stored cart and order rows are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mDatabase";
    private static final String CART_PRODUCTS_TABLE = "productsTable";
    private static final String STOCK_TABLE = "stockTable";
    private static final String MY_ORDERS_TABLE = "myOrdersTable";
    private static final String PRODUCT_IMAGE_BYTE = "pImageByte";

    /**
     * Autoincrement key column used in both tables; rows are otherwise matched by product_id.
     */
    private static final String COLUMN_P_ID = "id";
    private static final String PRODUCT_NAME = "pName";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_SELLER_ID = "pSellerID";
    private static final String PRODUCT_MRP = "pMRP";
    private static final String PRODUCT_SELLING_PRICE = "pSellingPrice";
    private static final String PRODUCT_IMAGE_LINK = "pImageLink";
    private static final String PRODUCT_QUANTITY = "pQuantity";
    private static final String PRODUCT_CATEGORY = "pCategory";
    private static final String PRODUCT_SPECS = "pSpecs";

    private static final String COLUMN_ORDER_NO = "orderNo";
    private static final String COLUMN_ORDER_STATUS = "orderStatus";
    private static final String COLUMN_PAYMENT_TYPE = "orderPaymentType";
    private static final String COLUMN_DATE_TIME_OF_ORDER = "orderDateTime";
    private static final String COLUMN_ORDER_ADDRESS = "orderAddress";

    private static final String COLUMN_S_ID = "sid";



    public MySQLiteDatabase( Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Prices are stored as text and quantity as an integer, and the image is kept both as a
        // link and as raw bytes. product_id has no unique constraint, so the same product can
        // appear in several rows.
        String CREATE_CART_PRODUCTS_TABLE = "CREATE TABLE "+CART_PRODUCTS_TABLE+"("
                + COLUMN_P_ID + " INTEGER NOT NULL CONSTRAINT product_pk PRIMARY KEY AUTOINCREMENT,"
                + PRODUCT_NAME + " VARCHAR(100) NOT NULL,"
                + PRODUCT_ID + " VARCHAR(30) NOT NULL,"
                + PRODUCT_SELLER_ID + " VARCHAR(30) NOT NULL,"
                + PRODUCT_MRP + " VARCHAR(10),"
                + PRODUCT_SELLING_PRICE +" VARCHAR(10) NOT NULL,"
                + PRODUCT_QUANTITY + " INTEGER NOT NULL,"
                + PRODUCT_IMAGE_LINK + " VARCHAR(100),"
                + PRODUCT_IMAGE_BYTE + " BLOB,"
                + PRODUCT_CATEGORY + " VARCHAR(3)"
                +" );";
        // SQLite does not enforce VARCHAR lengths, so longer values are stored whole. Category,
        // specs, order number, payment type and date-time are NOT NULL, so a null in any of them
        // makes the insert fail.
        String CREATE_MY_ORDERS_TABLE = "CREATE TABLE "+ MY_ORDERS_TABLE +"("
                + COLUMN_P_ID + " INTEGER NOT NULL CONSTRAINT orders_pk PRIMARY KEY AUTOINCREMENT,"
                + PRODUCT_NAME + " VARCHAR(20) NOT NULL,"
                + PRODUCT_ID + " VARCHAR(30) NOT NULL,"
                + PRODUCT_SELLER_ID + " VARCHAR(30) NOT NULL,"
                + PRODUCT_MRP + " VARCHAR(10),"
                + PRODUCT_SELLING_PRICE +" VARCHAR(10) NOT NULL,"
                + PRODUCT_IMAGE_LINK + " VARCHAR(100),"
                + PRODUCT_IMAGE_BYTE + " BLOB,"
                + PRODUCT_QUANTITY + " INTEGER NOT NULL,"
                + PRODUCT_CATEGORY + " VARCHAR(3) NOT NULL,"
                + PRODUCT_SPECS + " VARCHAR(30) NOT NULL,"
                + COLUMN_ORDER_NO + " VARCHAR(30) NOT NULL,"
                + COLUMN_ORDER_STATUS + " VARCHAR(20),"
                + COLUMN_PAYMENT_TYPE + " VARCHAR(20) NOT NULL,"
                + COLUMN_DATE_TIME_OF_ORDER + " VARCHAR(40) NOT NULL,"
                + COLUMN_ORDER_ADDRESS + " VARCHAR(40)"
                +");";
        db.execSQL(CREATE_CART_PRODUCTS_TABLE);
        db.execSQL(CREATE_MY_ORDERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_CART_PRODUCT_TABLE = "DROP TABLE IF EXISTS "+CART_PRODUCTS_TABLE;
        String DROP_MY_ORDERS_TABLE = "DROP TABLE IF EXISTS "+MY_ORDERS_TABLE;
        db.execSQL(DROP_CART_PRODUCT_TABLE);
        db.execSQL(DROP_MY_ORDERS_TABLE);
        onCreate(db);
    }

    /**
     * Appends a new cart row on every call, even for a product already in the cart. It returns
     * false when insert reports -1, e.g. when a NOT NULL column such as the product name receives
     * null.
     */
    public boolean addProduct(Product product,int pQuantity,String pCategory){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME,product.pName);
        values.put(PRODUCT_ID,product.product_id);
        values.put(PRODUCT_SELLER_ID,product.pSellerId);
        values.put(PRODUCT_MRP,product.getpMRP());
        values.put(PRODUCT_SELLING_PRICE,product.getpSellingPrice());
        values.put(PRODUCT_QUANTITY,pQuantity);
        values.put(PRODUCT_IMAGE_LINK, product.pImageURL);
        Log.e("MySQLiteHelper","added product to database, pIamgeURL "+ product.pImageURL
                +" , pImageByte is +" + product.pImageByte);
        values.put(PRODUCT_IMAGE_BYTE,product.pImageByte);
        values.put(PRODUCT_CATEGORY,pCategory);

        long i = db.insert(CART_PRODUCTS_TABLE,null,values);
        if(i==-1){
            return false;
        }else
            return true;
    }

    /**
     * Returns all cart rows in no guaranteed order, since the query has no ORDER BY; the caller
     * closes the Cursor.
     */
    public Cursor getRecord(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+CART_PRODUCTS_TABLE;
        Cursor c = db.rawQuery(query,null);
        return c;
    }

    /**
     * spec[0] is the category. spec[1] up to the last entry become specs; empty entries are
     * skipped. For example, {"c","red","","XL","z"} gives "red, XL, z", and {"c",""} gives "".
     */
    public boolean addProdutToMyOrders(Product product,int quantity,String[] spec,String orderNo,String orderStatus,String paymnetType,String dateTime,String address){
        SQLiteDatabase db = this.getWritableDatabase();
        // spec must have at least one entry, and the entries from index 1 on must be non-null
        // because each is compared with "".
        String pCategory = spec[0];
        String pSpecs = "";
        for (int i=1; i < spec.length;i++){
            if(!spec[i].equals("")){
                pSpecs += spec[i] +", " ;
            }
        }
        Log.e("mySQLiteDB", "before trimming spec = "+pSpecs + " with length = "+pSpecs.length());
        // Removes the trailing ", "; with no kept entry pSpecs stays "".
        if(!pSpecs.equals(""))
            pSpecs = pSpecs.substring(0,pSpecs.length()-2);
        Log.e("mySQLiteDB", "after trimming spec = "+pSpecs);
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME,product.pName);
        values.put(PRODUCT_ID,product.product_id);
        values.put(PRODUCT_SELLER_ID,product.pSellerId);
        values.put(PRODUCT_MRP,product.getpMRP());
        values.put(PRODUCT_SELLING_PRICE,product.getpSellingPrice());
        values.put(PRODUCT_IMAGE_LINK,product.pImageURL);
        values.put(PRODUCT_IMAGE_BYTE,product.pImageByte);
        values.put(PRODUCT_QUANTITY,quantity);
        values.put(PRODUCT_CATEGORY,pCategory);
        values.put(PRODUCT_SPECS,pSpecs);
        values.put(COLUMN_ORDER_NO,orderNo);
        values.put(COLUMN_ORDER_STATUS,orderStatus);
        values.put(COLUMN_PAYMENT_TYPE,paymnetType);
        values.put(COLUMN_DATE_TIME_OF_ORDER,dateTime);
        values.put(COLUMN_ORDER_ADDRESS,address);
        // insert returns -1 on failure instead of throwing, e.g. a null orderNo breaks its NOT
        // NULL rule and the method returns false.
        long i = db.insert(MY_ORDERS_TABLE,null,values);
        if(i == -1){
            return false;
        }else return true;
    }

    /**
     * Works like the Product overload, except that the category comes from product.category and
     * spec[0] is not read. spec may therefore be empty: {} gives specs "" and {"x","L"} gives "L".
     */
    public boolean addProdutToMyOrders(CartProduct product,int quantity,String[] spec,String orderNo,String orderStatus,String paymnetType,String dateTime,String address){
        SQLiteDatabase db = this.getWritableDatabase();
        String pCategory = product.category;
        String pSpecs = "";
        for (int i=1; i < spec.length;i++){
            if(!spec[i].equals("")){
                pSpecs += spec[i] +", " ;
            }
        }

        Log.e("mySQLiteDB", "before trimming spec = "+pSpecs + " with length = "+pSpecs.length());
        // Removes the trailing ", ", as the other overload does.
        if(!pSpecs.equals(""))
            pSpecs = pSpecs.substring(0,pSpecs.length()-2);
        Log.e("mySQLiteDB", "after trimming spec = "+pSpecs);
        
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME,product.pName);
        values.put(PRODUCT_ID,product.product_id);
        values.put(PRODUCT_SELLER_ID,product.pSellerId);
        values.put(PRODUCT_MRP,product.getpMRP());
        values.put(PRODUCT_SELLING_PRICE,product.getpSellingPrice());
        values.put(PRODUCT_IMAGE_LINK,product.pImageURL);
        values.put(PRODUCT_IMAGE_BYTE,product.pImageByte);
        values.put(PRODUCT_QUANTITY,quantity);
        values.put(PRODUCT_CATEGORY,pCategory);
        values.put(PRODUCT_SPECS,pSpecs);
        values.put(COLUMN_ORDER_NO,orderNo);
        values.put(COLUMN_ORDER_STATUS,orderStatus);
        values.put(COLUMN_PAYMENT_TYPE,paymnetType);
        values.put(COLUMN_DATE_TIME_OF_ORDER,dateTime);
        values.put(COLUMN_ORDER_ADDRESS,address);
        Log.e("mySQLiteDatabase","dateTime is "+dateTime);
        long i = db.insert(MY_ORDERS_TABLE,null,values);
        if(i == -1){
            return false;
        }else return true;
    }

    /**
     * Returns every order row in no guaranteed order; the caller closes the Cursor.
     */
    public Cursor getMyOrders(){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+MY_ORDERS_TABLE;
        Cursor c = db.rawQuery(query,null);
        return c;
    }

    /**
     * Deletes every cart row with this product_id, whatever its seller, and returns true when at
     * least one row was removed.
     */
    public boolean removeProduct(String product_id){
        SQLiteDatabase db = this.getWritableDatabase();
        int removed = db.delete(CART_PRODUCTS_TABLE,PRODUCT_ID +"=?", new String[]{product_id});
        return removed > 0;
    }

    /**
     * Deletes only the rows that match both product_id and seller id.
     */
    public boolean removeProduct(String product_id,String pSellerId){
        SQLiteDatabase db = this.getWritableDatabase();
        int removed = db.delete(CART_PRODUCTS_TABLE,PRODUCT_ID +"=?" + " AND " + PRODUCT_SELLER_ID +"=?", new String[]{product_id,pSellerId});
        return removed > 0;
    }

    /**
     * Overwrites the listed columns in every cart row with this product_id, leaving image bytes
     * and category as they were; the link comes from getpImage(). It returns false when no row
     * matches and never inserts.
     */
    public boolean updateProduct(Product product, int pQuantity){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME,product.pName);
        values.put(PRODUCT_ID,product.product_id);
        values.put(PRODUCT_SELLER_ID,product.pSellerId);
        values.put(PRODUCT_MRP,product.getpMRP());
        values.put(PRODUCT_SELLING_PRICE,product.getpSellingPrice());
        Log.e("mySQLiteDatabase",": saving quantity is " + pQuantity);
        values.put(PRODUCT_QUANTITY, pQuantity);
        values.put(PRODUCT_IMAGE_LINK, product.getpImage());
        int i = db.update(CART_PRODUCTS_TABLE,values,PRODUCT_ID+"=?",new String[]{product.product_id});
        return i>0;
    }

    /**
     * Same update as the Product overload, for a CartProduct.
     */
    public boolean updateProduct(CartProduct product, int pQuantity){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCT_NAME,product.pName);
        values.put(PRODUCT_ID,product.product_id);
        values.put(PRODUCT_SELLER_ID,product.pSellerId);
        values.put(PRODUCT_MRP,product.getpMRP());
        values.put(PRODUCT_SELLING_PRICE,product.getpSellingPrice());
        Log.e("mySQLiteDatabase",": saving quantity is " + pQuantity);
        values.put(PRODUCT_QUANTITY, pQuantity);
        values.put(PRODUCT_IMAGE_LINK, product.getpImage());
        int i = db.update(CART_PRODUCTS_TABLE,values,PRODUCT_ID+"=?",new String[]{product.product_id});
        return i>0;
    }

    /**
     * Deletes all cart rows; with AUTOINCREMENT, SQLite keeps its id counter, so new rows continue
     * from the last id rather than restarting at 1.
     */
    public void removeAllProductsFromCart() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from "+CART_PRODUCTS_TABLE;
        db.execSQL(query);
    }
}
