<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,cat.eaula.logic.domain.MessageData" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>eAula - Messages</title></head>
<body>
<h1>Messages</h1>
<ul>
<% for (Iterator iter = ((java.util.Collection) request.getAttribute("messages")).iterator(); iter.hasNext();) {
       MessageData message = (MessageData) iter.next(); %>
<li><%= message.getFrom().getUsername() %> (<%= message.getDate() %>): <%= message.getMessage() %></li>
<% } %>
</ul>
</body>
</html>
