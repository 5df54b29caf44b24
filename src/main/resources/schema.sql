CREATE TABLE products (
    prodID VARCHAR(20) PRIMARY KEY,
    prodName VARCHAR(100) NOT NULL,
    price FLOAT NOT NULL,
    qtyInStock INT NOT NULL
);

CREATE TABLE orders (
    orderNum INT PRIMARY KEY,
    tableNum INT NOT NULL
);

CREATE TABLE orderdetails (
    orderNum INT NOT NULL,
    tableNum INT NOT NULL,
    prodID VARCHAR(20) NOT NULL,
    quantity INT NOT NULL
);
